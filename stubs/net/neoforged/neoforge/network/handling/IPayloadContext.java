// Stand-in for NeoForge 21.1: IPayloadContext
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sending player for server-bound payloads, the receiving client player for client-bound ones. */
    Player player();

    /** Runs the task on the main thread; the host has only that thread, so it runs at once. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
