// Stand-in for Minecraft 1.21.1: LootContext (only its random source is used)
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;

public class LootContext {
    private final RandomSource random;

    LootContext(RandomSource random) { this.random = random; }

    public RandomSource getRandom() { return random; }
}
