// Stand-in for NeoForge 21.1: ServerTickEvent
package net.neoforged.neoforge.event.tick;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public abstract class ServerTickEvent extends Event {
    private final MinecraftServer server;

    protected ServerTickEvent(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }

    public static class Post extends ServerTickEvent {
        /** HOST: the console posts one after each server tick. */
        public Post(MinecraftServer server) { super(server); }
    }
}
