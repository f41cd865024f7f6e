/*
 * Carries a chip press action: the block position and an action code as a VarInt.
 */
package com.example.blockbyte.network.payloads;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ChipPressActionPayload(BlockPos pos, int action) implements CustomPacketPayload {
    public static final Type<ChipPressActionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blockbyte", "chip_press_action"));
    /**
     * The action is a bare integer with no meaning assigned in this record; whoever handles the
     * payload decides what each value does.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChipPressActionPayload> CODEC = StreamCodec.of(
        (buf, payload) -> {
            buf.writeBlockPos(payload.pos());
            buf.writeVarInt(payload.action());
        },
        buf -> new ChipPressActionPayload(buf.readBlockPos(), buf.readVarInt())
    );
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
