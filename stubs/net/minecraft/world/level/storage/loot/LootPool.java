// Stand-in for Minecraft 1.21.1: LootPool, rolls its count over its weighted entries
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    private final List<LootPoolEntryContainer> entries;
    private final NumberProvider rolls;

    private LootPool(List<LootPoolEntryContainer> entries, NumberProvider rolls) {
        this.entries = entries;
        this.rolls = rolls;
    }

    public static Builder lootPool() { return new Builder(); }

    public void addRandomItems(Consumer<ItemStack> out, LootContext ctx) {
        // The count comes only from rolls; the game first checks pool conditions and adds
        // luck-scaled bonus rolls.
        for (int n = rolls.getInt(ctx); n > 0; n--) addRandomItem(out, ctx);
    }

    // One weighted pick, as the game makes it: a random number below the total weight, walked down the entries.
    private void addRandomItem(Consumer<ItemStack> out, LootContext ctx) {
        int total = 0;
        for (LootPoolEntryContainer e : entries) total += e.getWeight();
        if (total <= 0) return;
        if (entries.size() == 1) { entries.get(0).createItemStack(out, ctx); return; }
        int r = ctx.getRandom().nextInt(total);
        for (LootPoolEntryContainer e : entries) {
            r -= e.getWeight();
            if (r < 0) { e.createItemStack(out, ctx); return; }
        }
    }

    public static class Builder {
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private NumberProvider rolls = ConstantValue.exactly(1.0F);

        public Builder setRolls(NumberProvider rolls) { this.rolls = rolls; return this; }

        public Builder add(LootPoolEntryContainer.Builder<?> entry) { entries.add(entry.build()); return this; }

        public LootPool build() { return new LootPool(List.copyOf(entries), rolls); }
    }
}
