// Stand-in for Minecraft 1.21.1: MinecraftServer, one overworld and the player list
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldFolder;
    private final ServerLevel overworld;
    private final PlayerList playerList;

    /** HOST: a server over this world folder, with an empty overworld and no players. */
    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder.toAbsolutePath().normalize();
        this.overworld = new ServerLevel(this);
        this.playerList = new PlayerList(this);
    }

    public Path getWorldPath(LevelResource resource) { return worldFolder.resolve(resource.getId()).normalize(); }
    public PlayerList getPlayerList() { return playerList; }
    public ServerLevel overworld() { return overworld; }
    public RegistryAccess.Frozen registryAccess() { return RegistryAccess.EMPTY; }

    /** HOST: one server tick of the world (the console posts the tick events around it). */
    public void hostTick() {
        overworld.tick();
    }
}
