/*
 * Sends a list of contracts as one custom packet under blockbyte:sync_contracts. Each contract has
 * text fields, a list of item requirements, cash and XP rewards, a tier and a completion flag.
 * Both the contract list and each requirement list are written as a VarInt count followed by that
 * many entries, and the decoder walks the same nesting field by field. An empty list costs only
 * its one-byte zero count.
 */
package com.example.blockbyte.network.payloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncContractsPayload(List<ContractEntry> contracts) implements CustomPacketPayload {
    /**
     * One requirement is an item id and how many are needed, written as a string and then a
     * VarInt.
     */
    public record RequirementEntry(String itemId, int count) {}
    public record ContractEntry(
        String id, String company, String title, String description,
        List<RequirementEntry> requirements, long rewardCashCents, long rewardXp, int tier, boolean completed
    ) {}

    public static final Type<SyncContractsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blockbyte", "sync_contracts"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncContractsPayload> CODEC = StreamCodec.of(
        (buf, payload) -> {
            // The count goes first so the reader knows how many entries to loop over; for example,
            // two contracts with three and zero requirements send 2, then the first contract's
            // strings, 3 and three id/count pairs, then the second contract's strings and 0.
            buf.writeVarInt(payload.contracts().size());
            for (ContractEntry c : payload.contracts()) {
                buf.writeUtf(c.id());
                buf.writeUtf(c.company());
                buf.writeUtf(c.title());
                buf.writeUtf(c.description());
                buf.writeVarInt(c.requirements().size());
                for (RequirementEntry req : c.requirements()) {
                    buf.writeUtf(req.itemId());
                    buf.writeVarInt(req.count());
                }
                // Rewards are VarLongs, so values beyond the int range still encode.
                buf.writeVarLong(c.rewardCashCents());
                buf.writeVarLong(c.rewardXp());
                buf.writeVarInt(c.tier());
                buf.writeBoolean(c.completed());
            }
        },
        (buf) -> {
            int count = buf.readVarInt();
            List<ContractEntry> list = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                String id = buf.readUtf();
                String company = buf.readUtf();
                String title = buf.readUtf();
                String description = buf.readUtf();
                int reqCount = buf.readVarInt();
                List<RequirementEntry> reqs = new ArrayList<>(reqCount);
                for (int j = 0; j < reqCount; j++) {
                    reqs.add(new RequirementEntry(buf.readUtf(), buf.readVarInt()));
                }
                long rewardCash = buf.readVarLong();
                long rewardXp = buf.readVarLong();
                int tier = buf.readVarInt();
                boolean completed = buf.readBoolean();
                list.add(new ContractEntry(id, company, title, description, reqs, rewardCash, rewardXp, tier, completed));
            }
            return new SyncContractsPayload(list);
        }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
