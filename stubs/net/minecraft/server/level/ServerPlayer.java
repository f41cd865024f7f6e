// Stand-in for Minecraft 1.21.1: ServerPlayer, a player on the server
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    /** HOST: what the player's client would show, as "[chat] text" or "[action bar] text"; the console prints and clears it. */
    public final List<String> hostMessages = new ArrayList<>();
    private int permissionLevel;

    /** HOST: the game builds players from a GameProfile and ClientInformation. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    /** HOST: the operator level (0 to 4) the server's op list would give. */
    public void setPermissionLevel(int level) { permissionLevel = level; }

    @Override public boolean hasPermissions(int level) { return permissionLevel >= level; }
    @Override public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    public void sendSystemMessage(Component message, boolean overlay) {
        hostMessages.add((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }

    @Override public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message, actionBar); }
}
