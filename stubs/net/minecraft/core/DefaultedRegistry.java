// Stand-in for Minecraft 1.21.1: DefaultedRegistry, a registry whose unknown ids give its default value
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}
