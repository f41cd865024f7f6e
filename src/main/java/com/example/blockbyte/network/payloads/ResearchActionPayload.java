/*
 * Carries a research request named only by its node id string.
 */
package com.example.blockbyte.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ResearchActionPayload(String nodeId) implements CustomPacketPayload {
    public static final Type<ResearchActionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blockbyte", "research_action"));
    /**
     * A single UTF string is written and read back, so the node id is the payload's only content.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ResearchActionPayload> CODEC = StreamCodec.of(
        (buf, payload) -> buf.writeUtf(payload.nodeId()),
        buf -> new ResearchActionPayload(buf.readUtf())
    );
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
