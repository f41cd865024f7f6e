// Stand-in for Minecraft 1.21.1: Inventory, a player's 36 main slots (0-8 the hotbar), 4 armour slots and offhand
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    private final ItemStack[] items = new ItemStack[41];
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? items[selected] : ItemStack.EMPTY; }

    public int getContainerSize() { return items.length; }
    public ItemStack getItem(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public int getMaxStackSize(ItemStack stack) { return Math.min(99, stack.getMaxStackSize()); }

    public void clearContent() { Arrays.fill(items, ItemStack.EMPTY); }

    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) if (items[i].isEmpty()) return i;
        return -1;
    }

    // First the selected slot, the offhand, then the main slots that already hold this item with room.
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getSelected(), stack)) return selected;
        if (hasRemainingSpaceForItem(items[SLOT_OFFHAND], stack)) return SLOT_OFFHAND;
        for (int i = 0; i < INVENTORY_SIZE; i++) if (hasRemainingSpaceForItem(items[i], stack)) return i;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack dest, ItemStack stack) {
        return !dest.isEmpty() && ItemStack.isSameItemSameComponents(dest, stack) && dest.isStackable()
                && dest.getCount() < getMaxStackSize(dest);
    }

    /** Merges into matching stacks, then empty slots; the stack keeps what does not fit, and the answer is whether all fit. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before;
        do {
            before = stack.getCount();
            int slot = getSlotWithRemainingSpace(stack);
            if (slot == -1) slot = getFreeSlot();
            if (slot == -1) break;
            if (items[slot].isEmpty()) items[slot] = stack.copyWithCount(0);
            ItemStack dest = items[slot];
            int moved = Math.min(before, getMaxStackSize(dest) - dest.getCount());
            dest.grow(moved);
            stack.shrink(moved);
        } while (!stack.isEmpty() && stack.getCount() < before);
        // Here a stack that did not fit is kept. The game also empties the stack and returns true
        // when nothing fit and the player has infinite materials.
        return stack.isEmpty();
    }

    // Slot numbers as the game saves them: main 0-35, armour 100-103, offhand 150.
    public ListTag save(ListTag list) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].isEmpty()) continue;
            CompoundTag t = (CompoundTag) items[i].save(player.registryAccess());
            t.putByte("Slot", (byte) (i < INVENTORY_SIZE ? i : i < SLOT_OFFHAND ? 100 + i - INVENTORY_SIZE : 150));
            list.add(t);
        }
        return list;
    }

    public void load(ListTag list) {
        clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            int n = t.getByte("Slot") & 255;
            int slot = n < INVENTORY_SIZE ? n : n >= 100 && n < 104 ? n - 100 + INVENTORY_SIZE : n == 150 ? SLOT_OFFHAND : -1;
            if (slot >= 0) items[slot] = ItemStack.parseOptional(player.registryAccess(), t);
        }
    }
}
