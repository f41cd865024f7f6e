/*
 * Carries one block position as the custom packet blockbyte:toggle_miner; the codec uses the
 * buffer's block-position methods, which pack x, y and z into a single long.
 */
package com.example.blockbyte.network.payloads;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ToggleMinerPayload(BlockPos pos) implements CustomPacketPayload {
    public static final Type<ToggleMinerPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blockbyte", "toggle_miner"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ToggleMinerPayload> CODEC = StreamCodec.of(
        (buf, payload) -> buf.writeBlockPos(payload.pos()),
        (buf) -> new ToggleMinerPayload(buf.readBlockPos())
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
