// Stand-in for Minecraft 1.21.1: Registry, ids to values and back
package net.minecraft.core;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    /** The id of a registered value, else null (a defaulted registry answers its default id). */
    ResourceLocation getKey(T value);

    /** The value under the id, else null (a defaulted registry answers its default value). */
    T get(ResourceLocation name);

    boolean containsKey(ResourceLocation name);

    Set<ResourceLocation> keySet();

    static <T> T register(Registry<? super T> registry, String name, T value) {
        return register(registry, ResourceLocation.parse(name), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation name, T value) {
        ((MappedRegistry<V>) registry).register(name, value);
        return value;
    }
}
