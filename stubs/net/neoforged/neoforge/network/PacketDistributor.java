// Stand-in for NeoForge 21.1: PacketDistributor
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    /** HOST: the player of the console's client; client-bound payloads to it reach the client handlers. */
    public static ServerPlayer hostClientPlayer;
    /** HOST: client-bound payloads sent to any other player, which has no client here. */
    public static long hostPacketsToOthers;

    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (hostClientPlayer == null) throw new IllegalStateException("No client player to send from");
        NetworkRegistry.send(true, payload, hostClientPlayer, true);
        for (CustomPacketPayload p : payloads) NetworkRegistry.send(true, p, hostClientPlayer, true);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        toPlayer(player, payload);
        for (CustomPacketPayload p : payloads) toPlayer(player, p);
    }

    private static void toPlayer(ServerPlayer player, CustomPacketPayload payload) {
        boolean local = player == hostClientPlayer;
        if (!local) hostPacketsToOthers++;
        NetworkRegistry.send(false, payload, player, local);
    }
}
