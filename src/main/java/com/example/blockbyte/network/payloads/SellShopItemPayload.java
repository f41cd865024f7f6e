/*
 * Carries a sell request, an item id string and a quantity, as the custom packet
 * blockbyte:sell_shop_item; the decoder reads the two fields back in the same order the encoder
 * writes them.
 */
package com.example.blockbyte.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SellShopItemPayload(String itemId, int quantity) implements CustomPacketPayload {
    public static final Type<SellShopItemPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blockbyte", "sell_shop_item"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SellShopItemPayload> CODEC = StreamCodec.of(
        (buf, payload) -> {
            buf.writeUtf(payload.itemId());
            // A negative quantity still encodes, taking five VarInt bytes.
            buf.writeVarInt(payload.quantity());
        },
        (buf) -> new SellShopItemPayload(buf.readUtf(), buf.readVarInt())
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
