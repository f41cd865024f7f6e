// Stand-in for Minecraft 1.21.1: LootTable (with the addPool NeoForge adds)
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    private final List<LootPool> pools = new ArrayList<>();

    private LootTable() {
    }

    public static Builder lootTable() { return new Builder(); }

    public void addPool(LootPool pool) { pools.add(pool); }

    /** HOST: rolls every pool once, as opening a chest with this table would. */
    public List<ItemStack> hostRoll(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        LootContext ctx = new LootContext(random);
        for (LootPool pool : pools) pool.addRandomItems(out::add, ctx);
        return out;
    }

    public static class Builder {
        public LootTable build() { return new LootTable(); }
    }
}
