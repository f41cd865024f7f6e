// Stand-in for Minecraft 1.21.1: PlayerList
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** HOST */
    public PlayerList(MinecraftServer server) {}

    /** HOST: the player joins the list and its level's entities. */
    public void addPlayer(ServerPlayer player) {
        players.add(player);
        player.serverLevel().addFreshEntity(player);
    }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getName().getString().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** The flag reaches the client as the overlay flag: true shows on the action bar, as in the game. */
    public void broadcastSystemMessage(Component message, boolean bypassHiddenChat) {
        for (ServerPlayer p : players) {
            if (bypassHiddenChat) p.displayClientMessage(message, true);
            else p.sendSystemMessage(message);
        }
    }
}
