// Stand-in for Minecraft 1.21.1: HolderLookup (only its Provider is used, as a pass-through)
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
