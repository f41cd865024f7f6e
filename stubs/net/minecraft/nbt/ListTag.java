// Stand-in for Minecraft 1.21.1: ListTag, a list of NBT values of one type
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    /**
     * Removing the last element keeps the old element type here, whereas the game's list resets it
     * to the end type.
     */
    @Override public Tag remove(int i) { return list.remove(i); }

    @Override public Tag set(int i, Tag t) { check(t); return list.set(i, t); }
    @Override public void add(int i, Tag t) { check(t); list.add(i, t); }

    private void check(Tag t) {
        if (list.isEmpty()) type = t.getId();
        else if (t.getId() != type)
            throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + type);
    }

    public CompoundTag getCompound(int i) {
        return i >= 0 && i < size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public byte getElementType() { return type; }
    @Override public byte getId() { return TAG_LIST; }

    @Override public ListTag copy() {
        ListTag c = new ListTag();
        for (Tag t : list) c.add(t.copy());
        return c;
    }
}
