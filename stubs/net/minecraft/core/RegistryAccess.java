// Stand-in for Minecraft 1.21.1: RegistryAccess (no dynamic registries are needed)
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    Frozen EMPTY = new Frozen() {};

    interface Frozen extends RegistryAccess {
    }
}
