/*
 * Carries a miner's full status for its screen: position, tier, enabled flag, hashrate, power,
 * temperature, connection flag, condition, thermal paste ticks, slot count and the list of
 * installed module names.
 */
package com.example.blockbyte.network.payloads;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenMinerScreenPayload(BlockPos pos, int tier, boolean enabled, double hashrate, double powerWatts, double tempCelsius, boolean connected, double condition, int thermalPasteTicks, int maxSlots, java.util.List<String> installedModules) implements CustomPacketPayload {
    public static final Type<OpenMinerScreenPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blockbyte", "open_miner_screen"));
    /**
     * Scalars come first in a fixed order, then the module list. Integers are VarInts, the
     * measured values are 8-byte doubles, and the reader must mirror the writer field for field.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenMinerScreenPayload> CODEC = StreamCodec.of(
        (buf, payload) -> {
            buf.writeBlockPos(payload.pos());
            buf.writeVarInt(payload.tier());
            buf.writeBoolean(payload.enabled());
            buf.writeDouble(payload.hashrate());
            buf.writeDouble(payload.powerWatts());
            buf.writeDouble(payload.tempCelsius());
            buf.writeBoolean(payload.connected());
            buf.writeDouble(payload.condition());
            buf.writeVarInt(payload.thermalPasteTicks());
            buf.writeVarInt(payload.maxSlots());
            // The list is sent as a VarInt length followed by that many strings. Two modules
            // become the VarInt 2 and then two UTF strings.
            buf.writeVarInt(payload.installedModules().size());
            for (String mod : payload.installedModules()) {
                buf.writeUtf(mod);
            }
        },
        buf -> {
            BlockPos pos = buf.readBlockPos();
            int tier = buf.readVarInt();
            boolean enabled = buf.readBoolean();
            double hashrate = buf.readDouble();
            double powerWatts = buf.readDouble();
            double tempCelsius = buf.readDouble();
            boolean connected = buf.readBoolean();
            double condition = buf.readDouble();
            int pasteTicks = buf.readVarInt();
            int maxSlots = buf.readVarInt();
            int modCount = buf.readVarInt();
            // The list is sized from the received count and filled by reading exactly that many
            // strings, so an empty list arrives as count 0 with nothing after it.
            java.util.List<String> modules = new java.util.ArrayList<>(modCount);
            for (int i = 0; i < modCount; i++) {
                modules.add(buf.readUtf());
            }
            return new OpenMinerScreenPayload(pos, tier, enabled, hashrate, powerWatts, tempCelsius, connected, condition, pasteTicks, maxSlots, modules);
        }
    );
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
