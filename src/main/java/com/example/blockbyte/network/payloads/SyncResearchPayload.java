/*
 * Carries a research profile's spendable XP, lifetime XP, level and unlocked node ids as
 * blockbyte:sync_research. ResearchManager.syncPlayer fills it from the effective profile and
 * computes the level on the server, so the client receives the level instead of deriving it. The
 * node list travels as a VarInt count followed by one string per id.
 */
package com.example.blockbyte.network.payloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncResearchPayload(
    long xp,
    long lifetimeXp,
    int level,
    List<String> unlockedNodes
) implements CustomPacketPayload {

    public static final Type<SyncResearchPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blockbyte", "sync_research"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncResearchPayload> CODEC = StreamCodec.of(
        (buf, payload) -> {
            buf.writeVarLong(payload.xp());
            buf.writeVarLong(payload.lifetimeXp());
            buf.writeVarInt(payload.level());
            // Ids go out in the list's order; from syncPlayer that is a HashSet's iteration order,
            // so the order carries no meaning.
            buf.writeVarInt(payload.unlockedNodes().size());
            for (String node : payload.unlockedNodes()) {
                buf.writeUtf(node);
            }
        },
        (buf) -> {
            long xp = buf.readVarLong();
            long lifetimeXp = buf.readVarLong();
            int level = buf.readVarInt();
            int count = buf.readVarInt();
            List<String> nodes = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                nodes.add(buf.readUtf());
            }
            return new SyncResearchPayload(xp, lifetimeXp, level, nodes);
        }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
