/*
 * Carries a controller screen snapshot: a screen type string, active and conflict flags, cable and
 * terminal counts, miner counts for four tiers, and hashrate, watts and difficulty.
 */
package com.example.blockbyte.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenScreenPayload(String screenType, boolean active, boolean conflict, int cables, int terminals, int minersT1, int minersT2, int minersT3, int minersT4, double hashrate, double watts, double difficulty) implements CustomPacketPayload {
    public static final Type<OpenScreenPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blockbyte", "open_screen"));
    /**
     * Encoding order is string, two booleans, six VarInts and three doubles, and the decoder's
     * argument list follows the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenScreenPayload> CODEC = StreamCodec.of(
        (buf, payload) -> {
            buf.writeUtf(payload.screenType());
            buf.writeBoolean(payload.active());
            buf.writeBoolean(payload.conflict());
            buf.writeVarInt(payload.cables());
            buf.writeVarInt(payload.terminals());
            // The four miner counts go out in tier order T1 to T4, and the constructor call relies
            // on that order.
            buf.writeVarInt(payload.minersT1());
            buf.writeVarInt(payload.minersT2());
            buf.writeVarInt(payload.minersT3());
            buf.writeVarInt(payload.minersT4());
            // The three rates are full doubles, so fractional values arrive unchanged.
            buf.writeDouble(payload.hashrate());
            buf.writeDouble(payload.watts());
            buf.writeDouble(payload.difficulty());
        },
        buf -> new OpenScreenPayload(
            buf.readUtf(), buf.readBoolean(), buf.readBoolean(),
            buf.readVarInt(), buf.readVarInt(),
            buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
            buf.readDouble(), buf.readDouble(), buf.readDouble()
        )
    );
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
