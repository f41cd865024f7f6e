// Stand-in for NeoForge 21.1: NetworkRegistry (the registered payloads and their round trip)
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NetworkRegistry {
    private static final Logger LOGGER = LoggerFactory.getLogger(NetworkRegistry.class);
    public static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new LinkedHashMap<>();
    public static final Map<ResourceLocation, Registration<?>> TO_SERVER = new LinkedHashMap<>();

    private NetworkRegistry() {}

    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {}

    static <T extends CustomPacketPayload> void add(Map<ResourceLocation, Registration<?>> map, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (map.put(type.id(), new Registration<>(codec, handler)) != null) {
            throw new IllegalStateException("Duplicate payload registration for " + type.id());
        }
    }

    /**
     * HOST: encodes the payload with its codec into a fresh buffer and decodes it, as the wire
     * would; when handle is set, the registered handler runs with the given player.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void send(boolean toServer, CustomPacketPayload payload, ServerPlayer player, boolean handle) {
        ResourceLocation id = payload.type().id();
        Registration<T> reg = (Registration<T>) (toServer ? TO_SERVER : TO_CLIENT).get(id);
        if (reg == null) {
            throw new IllegalStateException("Payload " + id + " may not be sent to the " + (toServer ? "server" : "client") + ": no such registration");
        }
        // The payload makes a round trip through a local buffer instead of a network connection,
        // so a mismatch between encode and decode throws at once, on the caller's thread.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
        reg.codec().encode(buf, (T) payload);
        T decoded = reg.codec().decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + id + " was larger than I expected, found " + buf.readableBytes() + " bytes extra whilst reading");
        }
        // The handler runs synchronously inside the sender's call, not later on the receiving side
        // as in NeoForge.
        if (handle) reg.handler().handle(decoded, new Context(player, id));
    }

    private record Context(Player player, ResourceLocation id) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            try {
                task.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                // The game logs a failed main-thread task and carries on.
                LOGGER.error("Failed to process a synchronized task of the payload: {}", id, e);
                return CompletableFuture.failedFuture(e);
            }
        }
    }
}
