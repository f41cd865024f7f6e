// Stand-in for Minecraft 1.21.1: DataComponentType, the type of a value kept on an item stack
package net.minecraft.core.component;

import net.minecraft.nbt.Tag;

public interface DataComponentType<T> {
    /** HOST (stands in for the codec): the value as a tag. */
    Tag hostEncode(T value);

    /** HOST (stands in for the codec): the value read back from a tag. */
    T hostDecode(Tag tag);
}
