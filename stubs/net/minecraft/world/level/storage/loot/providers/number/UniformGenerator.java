// Stand-in for Minecraft 1.21.1: UniformGenerator, a uniform count between two bounds (inclusive for whole numbers)
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

public record UniformGenerator(NumberProvider min, NumberProvider max) implements NumberProvider {
    public static UniformGenerator between(float min, float max) {
        return new UniformGenerator(ConstantValue.exactly(min), ConstantValue.exactly(max));
    }

    @Override public int getInt(LootContext ctx) {
        int lo = min.getInt(ctx), hi = max.getInt(ctx);
        return lo >= hi ? lo : lo + ctx.getRandom().nextInt(hi - lo + 1);
    }

    @Override public float getFloat(LootContext ctx) {
        float lo = min.getFloat(ctx), hi = max.getFloat(ctx);
        return lo >= hi ? lo : lo + ctx.getRandom().nextFloat() * (hi - lo);
    }
}
