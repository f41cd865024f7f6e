/*
 * Applies server-to-client payloads on the client. Sync payloads are copied into the static fields
 * of BlockByteClientState, and open payloads choose and show a screen through
 * Minecraft.getInstance(). The block-byte and research handlers finish by calling
 * refreshDisplayStrings so the cached text matches the new fields, while the contracts handler
 * only replaces the list. For the chip press and the miner, a payload that arrives while the
 * matching screen is already open updates that screen in place instead of replacing it.
 */
package com.example.blockbyte.client;

import com.example.blockbyte.client.screen.ByteMinerScreen;
import com.example.blockbyte.client.screen.ChipPressScreen;
import com.example.blockbyte.client.screen.ExchangeTerminalScreen;
import com.example.blockbyte.client.screen.GuideBookScreen;
import com.example.blockbyte.client.screen.MiningControllerScreen;
import com.example.blockbyte.network.payloads.OpenChipPressPayload;
import com.example.blockbyte.network.payloads.OpenMinerScreenPayload;
import com.example.blockbyte.network.payloads.OpenScreenPayload;
import com.example.blockbyte.network.payloads.SyncBlockBytePayload;
import com.example.blockbyte.network.payloads.SyncContractsPayload;
import com.example.blockbyte.network.payloads.SyncResearchPayload;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public class BlockByteClientMod {
    /**
     * One Gson instance is reused for each chart sync rather than built per packet.
     */
    private static final Gson GSON = new Gson();

    public static void handleSyncBlockByte(SyncBlockBytePayload payload) {
        BlockByteClientState.bby = payload.bby();
        BlockByteClientState.cashCents = payload.cashCents();
        BlockByteClientState.bbyPrice = payload.bbyPrice();
        BlockByteClientState.hashrate = payload.hashrate();
        BlockByteClientState.watts = payload.watts();
        BlockByteClientState.minersCount = payload.minersCount();
        BlockByteClientState.blocksUntilHalving = payload.blocksUntilHalving();
        BlockByteClientState.halvingCount = payload.halvingCount();
        BlockByteClientState.generatorWatts = payload.generatorWatts();
        BlockByteClientState.batteryPercent = payload.batteryPercent();

        // The chart arrives as a JSON array of numbers. If parsing throws or yields null, as a
        // JSON null would, the previous chartData is kept and the rest of the sync still applies.
        try {
            Type listType = new TypeToken<List<Double>>(){}.getType();
            List<Double> data = GSON.fromJson(payload.chartDataJson(), listType);
            if (data != null) {
                BlockByteClientState.chartData = data;
            }
        } catch (Exception ignored) {}
        // Runs only after every field, chart included, is assigned, because the display strings
        // are built from these fields.
        BlockByteClientState.refreshDisplayStrings();
    }

    public static void handleSyncResearch(SyncResearchPayload payload) {
        BlockByteClientState.engineeringXp = payload.xp();
        BlockByteClientState.lifetimeXp = payload.lifetimeXp();
        BlockByteClientState.engineeringLevel = payload.level();
        // Copies into a new ArrayList so the client state holds its own list rather than the
        // payload's.
        BlockByteClientState.unlockedResearchNodes = new ArrayList<>(payload.unlockedNodes());
        BlockByteClientState.refreshDisplayStrings();
    }

    public static void handleSyncContracts(SyncContractsPayload payload) {
        // No refresh follows because no display string is built from the contracts.
        BlockByteClientState.corporateContracts = new ArrayList<>(payload.contracts());
    }

    public static void handleOpenScreen(OpenScreenPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // Comparing from the literal keeps a null screen type from throwing. Any type other than
        // CONTROLLER or GUIDE, null included, opens the exchange terminal, and only the controller
        // screen receives the payload.
        if ("CONTROLLER".equals(payload.screenType())) {
            mc.setScreen(new MiningControllerScreen(payload));
        } else if ("GUIDE".equals(payload.screenType())) {
            mc.setScreen(new GuideBookScreen());
        } else {
            mc.setScreen(new ExchangeTerminalScreen());
        }
    }

    public static void handleOpenChipPress(OpenChipPressPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // Updating the open screen keeps its widgets and layout. Otherwise a new screen replaces
        // whatever is currently shown.
        if (mc.screen instanceof ChipPressScreen chipScreen) {
            chipScreen.updateData(payload);
        } else {
            mc.setScreen(new ChipPressScreen(payload));
        }
    }

    public static void handleOpenMiner(OpenMinerScreenPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // Same in-place update rule as the chip press, so repeated miner payloads refresh the open
        // screen without reopening it.
        if (mc.screen instanceof ByteMinerScreen minerScreen) {
            minerScreen.updateData(payload);
        } else {
            mc.setScreen(new ByteMinerScreen(payload));
        }
    }
}
