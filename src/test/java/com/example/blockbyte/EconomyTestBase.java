package com.example.blockbyte;

import com.example.blockbyte.economy.BlockByteBank;
import com.example.blockbyte.economy.ContractManager;
import com.example.blockbyte.economy.MarketSimulation;
import com.example.blockbyte.network.MiningTeamManager;
import com.example.blockbyte.network.payloads.ResearchActionPayload;
import com.example.blockbyte.progression.ResearchManager;
import com.example.blockbyte.progression.ResearchNode;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

/**
 * Economy helpers: saved markets, balances, research and items of the console's players.
 */
abstract class EconomyTestBase extends ConsoleTestBase {
    protected Path modDir;

    @BeforeEach
    void freshEconomy() {
        modDir = tmp.resolve("world/blockbyte");
    }

    /** Loads a saved market with a flat two-point history, then syncs every player. */
    protected void market(double price, String event) throws IOException {
        Files.writeString(modDir.resolve("market.json"), "{\"currentPrice\":" + price + ",\"history\":[" + price + "," + price
                + "],\"event\":\"" + event + "\",\"eventTicks\":6000}");
        MarketSimulation.load();
        sync();
    }

    protected void sync() {
        for (ServerPlayer p : console.server.getPlayerList().getPlayers()) {
            BlockByteBank.syncPlayer(p);
            ResearchManager.syncPlayer(p);
            ContractManager.syncPlayer(p);
        }
    }

    protected UUID uuid(String name) {
        return console.server.getPlayerList().getPlayerByName(name).getUUID();
    }

    protected UUID me() {
        return console.player.getUUID();
    }

    protected void setCash(UUID id, long cents) {
        BlockByteBank.deductCash(id, BlockByteBank.getCash(id));
        BlockByteBank.addCash(id, cents);
        sync();
    }

    protected void setBby(UUID id, String bby) {
        BlockByteBank.deductBby(id, BlockByteBank.getBby(id));
        BlockByteBank.addBby(id, new BigDecimal(bby));
        sync();
    }

    /** Earns the XP the nodes cost and unlocks them as the Research tab's Unlock button does. */
    protected void unlock(String... nodeIds) {
        for (String id : nodeIds) {
            ResearchManager.addXp(console.player, ResearchNode.get(id).getCostXp(), "Test");
            send(new ResearchActionPayload(id));
        }
    }

    /** Sends a payload from the acting player's client, as the screens do; returns the messages it brought. */
    protected String send(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
        return run("tick 0");
    }

    protected static ItemStack stack(String itemId, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(itemId)), count);
    }

    /** How many of the item the acting player holds, over every slot. */
    protected int count(String itemId) {
        var item = stack(itemId, 1).getItem();
        int n = 0;
        for (int i = 0; i < console.player.getInventory().getContainerSize(); i++) {
            ItemStack s = console.player.getInventory().getItem(i);
            if (s.is(item)) n += s.getCount();
        }
        return n;
    }

    /** How many of the item lie dropped in the world. */
    protected int dropped(String itemId) {
        var item = stack(itemId, 1).getItem();
        return console.server.overworld().hostEntities().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).getItem()).filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }
}
