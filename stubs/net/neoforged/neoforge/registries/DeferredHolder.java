// Stand-in for NeoForge 21.1: DeferredHolder
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Implements only Supplier, whereas NeoForge's also implements Holder.
 */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    protected final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation valueName) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, valueName));
    }

    /** The registered value; fails until the registry's RegisterEvent has created it. */
    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + key.location());
        return value;
    }

    public ResourceLocation getId() { return key.location(); }

    /**
     * Filled by DeferredRegister, whereas NeoForge's reads the registry.
     */
    void bind(T value) { this.value = value; }

    @Override public String toString() { return "DeferredHolder{" + key.location() + "}"; }
}
