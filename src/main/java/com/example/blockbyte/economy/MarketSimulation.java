/*
 * Simulates one spot price as a mean-reverting random walk with temporary market events, and saves
 * it per world as pretty-printed JSON. All state is static: the price, a capped price history, the
 * current event with its remaining ticks, and a dirty flag. The static block seeds history so the
 * getters have data before a world exists. init then binds the save file and calls load, which
 * resets to a fresh seed and overlays the saved state. tick, startEvent and triggerHalving change
 * the state and set dirty, so saveIfDirty writes only after a change; tick reads only
 * priceMultiplier from the event.
 */
package com.example.blockbyte.economy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketSimulation {

    private static final Logger LOGGER = LoggerFactory.getLogger("blockbyte");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Stays null until init runs; while it is null, save does nothing and load stops right after
     * reseeding.
     */
    private static File marketFile;

    /**
     * Each event has a headline with § formatting codes that is broadcast to players, plus three
     * multipliers where 1.0 means no change; for example BULL_RUN moves tick's reversion target to
     * 45000 * 1.35 = 60750.
     */
    public enum MarketEventType {
        NORMAL("§7Normal Market Conditions", 1.0, 1.0, 1.0),
        BULL_RUN("§a🚀 BULL RUN: Heavy buying! Spot surging!", 1.35, 1.0, 1.0),
        MARKET_CRASH("§c📉 CRASH: Panic selloff across rigs!", 0.70, 1.0, 1.0),
        TECH_SHORTAGE("§e⚡ SILICON CRUNCH: Chip prices surging!", 1.0, 1.30, 1.0),
        ENERGY_CRISIS("§c⚡ ENERGY CRISIS: Electricity rates spiked!", 1.0, 1.0, 1.50);

        public final String headline;
        public final double priceMultiplier;
        public final double techPriceMultiplier;
        public final double powerCostMultiplier;

        MarketEventType(String headline, double priceMultiplier, double techPriceMultiplier, double powerCostMultiplier) {
            this.headline = headline;
            this.priceMultiplier = priceMultiplier;
            this.techPriceMultiplier = techPriceMultiplier;
            this.powerCostMultiplier = powerCostMultiplier;
        }
    }

    /**
     * This starting value is replaced by the last seeded point when the class loads.
     */
    private static double currentPrice = 45280.00;
    /**
     * The price tick pulls toward under NORMAL conditions; events scale it.
     */
    private static final double TARGET_PRICE = 45000.00;
    /**
     * Synchronized because the list is shared static state, and readers only ever get copies from
     * getHistoricalPrices; tick and triggerHalving trim it back to 40 entries.
     */
    private static final List<Double> HISTORICAL_PRICES = Collections.synchronizedList(new ArrayList<>());
    private static final Random RANDOM = new Random();

    private static MarketEventType currentEvent = MarketEventType.NORMAL;
    /**
     * Measured in game ticks; each tick call subtracts 600, so the 6000 set by startEvent lasts 10
     * calls.
     */
    private static int eventTicksRemaining = 0;
    /**
     * Set by every change and cleared only after a successful write.
     */
    private static boolean dirty = false;

    static {
        // Runs when the class loads, before any world is bound, so the price and chart are never
        // empty.
        seedInitialHistory();
    }

    /**
     * Gson maps the save file to this shape; the field defaults remain for any key the JSON lacks.
     */
    public static class MarketData {
        public double currentPrice = 45280.00;
        public List<Double> history = new ArrayList<>();
        public String event = "NORMAL";
        public int eventTicks = 0;
    }

    /**
     * Seeds only into an empty list, which is why load clears the list before calling this.
     */
    private static void seedInitialHistory() {
        if (HISTORICAL_PRICES.isEmpty()) {
            double p = TARGET_PRICE;
            // Generate 30 points of history
            for (int i = 0; i < 30; i++) {
                // The factor (nextDouble - 0.48) spans -0.48 to 0.52, so each step moves between
                // -384 and +416, drifting upward by about 16 on average.
                p += (RANDOM.nextDouble() - 0.48) * 800.0; // Slight random walk
                // Keep within reasonable bounds
                p = Math.max(15000.0, Math.min(95000.0, p));
                // The point is clamped to 15000..95000 and then rounded to cents, so 45123.456 is
                // stored as 45123.46.
                HISTORICAL_PRICES.add(Math.round(p * 100.0) / 100.0);
            }
            // currentPrice is just the latest value of seeded history
            currentPrice = HISTORICAL_PRICES.get(HISTORICAL_PRICES.size() - 1);
        }
    }

    // Binds market storage to the world folder and loads any saved state
    public static void init(MinecraftServer server) {
        File worldDir = server.getWorldPath(LevelResource.ROOT).toFile();
        File modDir = new File(worldDir, "blockbyte");
        modDir.mkdirs();
        marketFile = new File(modDir, "market.json");
        load();
    }

    public static void load() {
        // Each world starts from a fresh seeded market, replaced below by its save file if any.
        HISTORICAL_PRICES.clear();
        seedInitialHistory();
        currentEvent = MarketEventType.NORMAL;
        eventTicksRemaining = 0;
        // Without a bound file or a saved file, the world keeps the fresh seed that was set up
        // above.
        if (marketFile == null || !marketFile.exists()) return;
        try (FileReader reader = new FileReader(marketFile)) {
            // Gson returns null for an empty file; the null check below covers that case.
            MarketData data = GSON.fromJson(reader, MarketData.class);
            // A save with missing or empty history is ignored completely, so the price and event
            // stay freshly seeded.
            if (data != null && data.history != null && !data.history.isEmpty()) {
                currentPrice = data.currentPrice;
                HISTORICAL_PRICES.clear();
                HISTORICAL_PRICES.addAll(data.history);
                try {
                    // valueOf throws for an unknown or null name, and that case falls back to
                    // NORMAL.
                    currentEvent = MarketEventType.valueOf(data.event);
                } catch (Exception ignored) {
                    currentEvent = MarketEventType.NORMAL;
                }
                eventTicksRemaining = data.eventTicks;
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load blockbyte market data", e);
            // A file that cannot be read or parsed is renamed to .corrupt so the next save writes
            // a new file in its place; the boolean result of renameTo is not checked.
            marketFile.renameTo(new File(marketFile.getPath() + ".corrupt"));
        }
    }

    public static void save() {
        if (marketFile == null) return;
        try {
            marketFile.getParentFile().mkdirs();
            MarketData data = new MarketData();
            data.currentPrice = currentPrice;
            // The history is written from a copy, so the JSON is built from a snapshot rather than
            // from the live list.
            data.history = new ArrayList<>(HISTORICAL_PRICES);
            data.event = currentEvent.name();
            data.eventTicks = eventTicksRemaining;
            
            try (FileWriter writer = new FileWriter(marketFile)) {
                GSON.toJson(data, writer);
            }
            // This is reached only when the write succeeds; after an exception dirty stays true,
            // so the next saveIfDirty tries again.
            dirty = false;
        } catch (Exception e) {
            LOGGER.error("Failed to save blockbyte market data", e);
        }
    }

    public static void saveIfDirty() {
        if (dirty) {
            save();
        }
    }

    public static double getCurrentPrice() {
        return currentPrice;
    }

    /**
     * A copy, so callers cannot change the simulation's history.
     */
    public static List<Double> getHistoricalPrices() {
        return new ArrayList<>(HISTORICAL_PRICES);
    }

    public static MarketEventType getCurrentEvent() {
        return currentEvent;
    }

    public static String getEventHeadline() {
        return currentEvent.headline;
    }

    // Advances the market one step; each call counts as 600 ticks
    public static void tick(MinecraftServer server) {
        // Update event duration
        if (eventTicksRemaining > 0) {
            eventTicksRemaining -= 600;
            // Because the random branch is an else, an event that ends on this call cannot be
            // replaced by a new one until the next call.
            if (eventTicksRemaining <= 0) {
                currentEvent = MarketEventType.NORMAL;
                if (server != null) {
                    server.getPlayerList().broadcastSystemMessage(Component.literal("§7[MARKET UPDATE] Market conditions have stabilized back to normal."), false);
                }
            }
        } else if (RANDOM.nextDouble() < 0.20) {
            // 20% chance to trigger a random event
            MarketEventType[] events = {
                MarketEventType.BULL_RUN, MarketEventType.MARKET_CRASH,
                MarketEventType.TECH_SHORTAGE, MarketEventType.ENERGY_CRISIS
            };
            // Picks one of the four non-NORMAL events with equal chance; NORMAL returns only when
            // a running event expires.
            startEvent(server, events[RANDOM.nextInt(events.length)]);
        }

        // Determine price target of the current event
        double baseTarget = TARGET_PRICE * currentEvent.priceMultiplier;

        // Update current price with Mean Reverting Random Walk
        double drift = 0.05 * (baseTarget - currentPrice);
        // The shock spans -588 to +612. The drift pulls back 5% of the gap each call, so at a
        // price of 50000 under NORMAL the drift is 0.05 * (45000 - 50000) = -250.
        double shock = (RANDOM.nextDouble() - 0.49) * 1200.0; // roughly ±$600 fluctuation
        
        currentPrice += (drift + shock);
        // The price is clamped to the same 15000..95000 range as the seed and then rounded to
        // cents.
        currentPrice = Math.max(15000.0, Math.min(95000.0, currentPrice));
        currentPrice = Math.round(currentPrice * 100.0) / 100.0;

        // Append to history
        HISTORICAL_PRICES.add(currentPrice);
        // Removing the oldest entry keeps a sliding window of the 40 newest prices.
        if (HISTORICAL_PRICES.size() > 40) {
            HISTORICAL_PRICES.remove(0);
        }
        dirty = true;
    }

    /** Makes the event current for 5 minutes and broadcasts its headline. */
    public static void startEvent(MinecraftServer server, MarketEventType event) {
        currentEvent = event;
        // 6000 ticks equals 10 calls of tick at 600 ticks each.
        eventTicksRemaining = 6000; // 5 minutes duration
        if (server != null) {
            server.getPlayerList().broadcastSystemMessage(Component.literal(currentEvent.headline), false);
        }
        dirty = true;
    }

    /**
     * Multiplies the price by 1.4, capped at 95000 with no lower clamp needed: 45000 becomes
     * 63000, while 70000 would give 98000 and is capped. The current event is left as it is.
     */
    public static void triggerHalving() {
        // Instantly spike the spot price by a significant amount
        currentPrice = Math.min(95000.0, currentPrice * 1.40);
        currentPrice = Math.round(currentPrice * 100.0) / 100.0;
        
        // Append spiked historical price
        HISTORICAL_PRICES.add(currentPrice);
        if (HISTORICAL_PRICES.size() > 40) {
            HISTORICAL_PRICES.remove(0);
        }
        dirty = true;
    }
}
