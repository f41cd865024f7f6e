/*
 * Carries an amount to sell as one double.
 */
package com.example.blockbyte.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SellBbyPayload(double amount) implements CustomPacketPayload {
    public static final Type<SellBbyPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blockbyte", "sell_bby"));
    /**
     * The amount is written as an 8-byte double, so fractional amounts arrive unchanged rather
     * than rounded.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SellBbyPayload> CODEC = StreamCodec.of(
        (buf, payload) -> buf.writeDouble(payload.amount()),
        buf -> new SellBbyPayload(buf.readDouble())
    );
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
