/*
 * Carries one amount in cents as the custom packet blockbyte:withdraw_cash, encoded as a single
 * VarLong; the codec places no bound or sign rule on the value.
 */
package com.example.blockbyte.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record WithdrawCashPayload(long cents) implements CustomPacketPayload {
    public static final Type<WithdrawCashPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blockbyte", "withdraw_cash"));
    public static final StreamCodec<RegistryFriendlyByteBuf, WithdrawCashPayload> CODEC = StreamCodec.of(
        (buf, payload) -> buf.writeVarLong(payload.cents()),
        (buf) -> new WithdrawCashPayload(buf.readVarLong())
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
