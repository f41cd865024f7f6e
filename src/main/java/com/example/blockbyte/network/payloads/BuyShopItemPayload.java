/*
 * Carries a shop purchase request: an item id string and a quantity, encoded as a UTF string
 * followed by a VarInt.
 */
package com.example.blockbyte.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record BuyShopItemPayload(String itemId, int quantity) implements CustomPacketPayload {
    public static final Type<BuyShopItemPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blockbyte", "buy_shop_item"));
    /**
     * The decoder reads fields in the same order the encoder writes them, so the two lambdas must
     * change together or the fields misalign.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BuyShopItemPayload> CODEC = StreamCodec.of(
        (buf, payload) -> {
            buf.writeUtf(payload.itemId());
            buf.writeVarInt(payload.quantity());
        },
        buf -> new BuyShopItemPayload(buf.readUtf(), buf.readVarInt())
    );
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
