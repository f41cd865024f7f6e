/*
 * Carries a contract action named only by its contract id string.
 */
package com.example.blockbyte.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ContractActionPayload(String contractId) implements CustomPacketPayload {
    public static final Type<ContractActionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blockbyte", "contract_action"));
    /**
     * A single UTF string is written and read back, so the id is the payload's only content.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ContractActionPayload> CODEC = StreamCodec.of(
        (buf, payload) -> buf.writeUtf(payload.contractId()),
        buf -> new ContractActionPayload(buf.readUtf())
    );
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
