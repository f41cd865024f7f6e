// Stand-in for Minecraft 1.21.1: DataComponents, the component types the mod uses
package net.minecraft.core.component;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA =
            register("custom_data", CustomData::copyTag, t -> CustomData.of((CompoundTag) t));

    private static <T> DataComponentType<T> register(String id, Function<T, Tag> encode, Function<Tag, T> decode) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, id, new DataComponentType<T>() {
            @Override public Tag hostEncode(T value) { return encode.apply(value); }
            @Override public T hostDecode(Tag tag) { return decode.apply(tag); }
            @Override public String toString() { return "minecraft:" + id; }
        });
    }
}
