/*
 * Carries the chip press state needed to fill a screen: position, active flag, progress, stroke
 * count, and the fuel, input and output slots, each as an item id string with a count.
 */
package com.example.blockbyte.network.payloads;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenChipPressPayload(BlockPos pos, boolean active, int progress, int strokes, 
                                   String fuelId, int fuelCount, String inputId, int inputCount, 
                                   String outputId, int outputCount) implements CustomPacketPayload {
    public static final Type<OpenChipPressPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blockbyte", "open_chip_press"));
    /**
     * The ten fields are written in a fixed order: position, boolean, two VarInts, then three
     * pairs of id string and VarInt count. The decoder reads them back in exactly that order, so
     * adding or moving a field means editing both sides the same way.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenChipPressPayload> CODEC = StreamCodec.of(
        (buf, payload) -> {
            buf.writeBlockPos(payload.pos());
            buf.writeBoolean(payload.active());
            buf.writeVarInt(payload.progress());
            buf.writeVarInt(payload.strokes());
            buf.writeUtf(payload.fuelId());
            buf.writeVarInt(payload.fuelCount());
            buf.writeUtf(payload.inputId());
            buf.writeVarInt(payload.inputCount());
            buf.writeUtf(payload.outputId());
            buf.writeVarInt(payload.outputCount());
        },
        buf -> new OpenChipPressPayload(
            buf.readBlockPos(), buf.readBoolean(), buf.readVarInt(), buf.readVarInt(),
            buf.readUtf(), buf.readVarInt(), buf.readUtf(), buf.readVarInt(), buf.readUtf(), buf.readVarInt()
        )
    );
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
