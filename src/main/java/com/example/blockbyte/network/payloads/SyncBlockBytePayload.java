/*
 * Packs eleven values of the mining and power state, numbers plus one JSON string, into a single
 * custom packet named blockbyte:sync_blockbyte. The encoder writes the record components in
 * declaration order and the decoder reads them back in that same order. Any field that is added,
 * removed or reordered must change both lambdas together, or every later value is read from the
 * wrong bytes.
 */
package com.example.blockbyte.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncBlockBytePayload(
    double bby,
    long cashCents,
    double bbyPrice,
    double hashrate,
    double watts,
    int minersCount,
    String chartDataJson,
    int blocksUntilHalving,
    int halvingCount,
    double generatorWatts,
    double batteryPercent
) implements CustomPacketPayload {

    public static final Type<SyncBlockBytePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blockbyte", "sync_blockbyte"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncBlockBytePayload> CODEC = StreamCodec.of(
        (buf, payload) -> {
            buf.writeDouble(payload.bby());
            // Cash goes as a VarLong of whole cents, so 1050 takes two bytes rather than eight.
            buf.writeVarLong(payload.cashCents());
            buf.writeDouble(payload.bbyPrice());
            buf.writeDouble(payload.hashrate());
            buf.writeDouble(payload.watts());
            buf.writeVarInt(payload.minersCount());
            // The chart data is one string that the codec neither parses nor checks; readUtf
            // without an argument rejects strings longer than its default limit.
            buf.writeUtf(payload.chartDataJson());
            buf.writeVarInt(payload.blocksUntilHalving());
            buf.writeVarInt(payload.halvingCount());
            buf.writeDouble(payload.generatorWatts());
            buf.writeDouble(payload.batteryPercent());
        },
        (buf) -> new SyncBlockBytePayload(
            buf.readDouble(),
            buf.readVarLong(),
            buf.readDouble(),
            buf.readDouble(),
            buf.readDouble(),
            buf.readVarInt(),
            buf.readUtf(),
            buf.readVarInt(),
            buf.readVarInt(),
            buf.readDouble(),
            buf.readDouble()
        )
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
