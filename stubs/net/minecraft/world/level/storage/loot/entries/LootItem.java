// Stand-in for Minecraft 1.21.1: LootItem
package net.minecraft.world.level.storage.loot.entries;

import java.util.function.Consumer;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;

public class LootItem extends LootPoolSingletonContainer {
    private final Item item;

    private LootItem(Item item, int weight) {
        super(weight);
        this.item = item;
    }

    /**
     * Always a plain one-item stack; no item functions run here, unlike the game.
     */
    @Override
    public void createItemStack(Consumer<ItemStack> out, LootContext ctx) { out.accept(new ItemStack(item)); }

    public static LootPoolSingletonContainer.Builder<?> lootTableItem(ItemLike item) {
        return simpleBuilder(weight -> new LootItem(item.asItem(), weight));
    }
}
