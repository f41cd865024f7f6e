// Stand-in for Minecraft 1.21.1: CommandSourceStack (a player's command source)
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private final ServerPlayer player;

    /** HOST: the source of a command line typed by this player. */
    public CommandSourceStack(ServerPlayer player) { this.player = player; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw NOT_PLAYER.create();
        return player;
    }

    public MinecraftServer getServer() { return player.getServer(); }
    public boolean hasPermission(int level) { return player.hasPermissions(level); }

    /** To the source; with allowLogging also "[Name: message]" to every other operator, as the game does. */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        Component text = message.get();
        player.sendSystemMessage(text);
        if (!allowLogging) return;
        Component admin = Component.literal("[" + player.getName().getString() + ": " + text.getString() + "]");
        for (ServerPlayer other : getServer().getPlayerList().getPlayers()) {
            if (other != player && other.hasPermissions(1)) other.sendSystemMessage(admin);
        }
    }

    public void sendFailure(Component message) { player.sendSystemMessage(message); }
}
