// Stand-in for Minecraft 1.21.1 (with NeoForge's builder()): CreativeModeTab
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/**
 * Collects the tab's stacks and throws on a duplicate as the game does, but keeps no search-tab
 * list, no per-stack visibility and no feature-flag check.
 */
public class CreativeModeTab {
    private final Component displayName;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();

    private CreativeModeTab(Builder b) {
        this.displayName = b.displayName;
        this.displayItemsGenerator = b.displayItemsGenerator;
    }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return displayName; }

    public void buildContents(ItemDisplayParameters parameters) {
        displayItems.clear();
        displayItemsGenerator.accept(parameters, stack -> {
            for (ItemStack s : displayItems)
                if (ItemStack.isSameItemSameComponents(s, stack))
                    throw new IllegalStateException("Accidentally adding the same item stack twice " + stack.getHoverName().getString()
                            + " to a Creative Mode Tab: " + displayName.getString());
            displayItems.add(stack);
        });
    }

    public Collection<ItemStack> getDisplayItems() { return displayItems; }

    public static class Builder {
        private Component displayName = Component.empty();
        private DisplayItemsGenerator displayItemsGenerator = (p, o) -> {};

        public Builder title(Component title) { displayName = title; return this; }
        /**
         * The icon is ignored here, while the game keeps the supplier to draw the tab.
         */
        public Builder icon(Supplier<ItemStack> icon) { return this; }
        public Builder displayItems(DisplayItemsGenerator generator) { displayItemsGenerator = generator; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }

    /** The game's record also carries the enabled feature flags, which no job reads. */
    public record ItemDisplayParameters(boolean hasPermissions, HolderLookup.Provider holders) {}
}
