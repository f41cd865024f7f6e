/*
 * Keeps each player's wallet (a six-decimal BBY amount held as text, and cash in cents) in a
 * concurrent map keyed by UUID, beside one shared NetworkStats record of simulated proof-of-work
 * progress. Both are static state written as JSON to balances.json and network.json in the world's
 * blockbyte folder. init sets those paths, loads them, and then starts MarketSimulation and
 * MiningTeamManager. Every mutator sets a dirty flag, and saveIfDirty writes both files plus the
 * two sub-systems' data. advanceNetworkWork turns work into block height, changes difficulty and
 * fires a halving at each multiple of 1000. syncPlayer pushes a player's balances, market price,
 * price chart and mining telemetry to the client.
 */
package com.example.blockbyte.economy;

import com.example.blockbyte.config.BlockByteConfig;
import com.example.blockbyte.network.MiningTeamManager;
import com.example.blockbyte.network.payloads.SyncBlockBytePayload;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Persistent central bank tracking all player balances (BBY and Cash Dollars).
 * Also tracks blockchain Proof of Work state and timechain Halvings.
 */
public class BlockByteBank {
    private static final Logger LOGGER = LoggerFactory.getLogger("blockbyte");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Gson maps these public fields to and from balances.json; keeping bby as text lets the
     * six-decimal amount go to disk and back without passing through a double.
     */
    public static class Wallet {
        public String bby = "0.000000"; // Stored as a decimal string
        public long cashCents = 0;      // Stored in cents (e.g. $1.50 -> 150)
        /**
         * Raised by every addCash call and never lowered.
         */
        public long lifetimeEarnedCents = 0;
        /**
         * Raised only by a successful deductCash call.
         */
        public long lifetimeSpentCents = 0;
    }

    /**
     * Field initializers act as defaults for keys missing from network.json, and load then resets
     * a non-positive difficulty or height.
     */
    public static class NetworkStats {
        public long blockHeight = 1000;
        public long totalBlocksMined = 0;
        public int halvingCount = 0;
        /**
         * Holds the work left over after each block, carried into the next one.
         */
        public double accumulatedWork = 0.0;
        public double networkDifficulty = 100.0; // Dynamic difficulty framework

        // Blockchain Explorer Metrics
        public long totalTransactions = 0;
        public double totalVolumeBby = 0.0;
    }

    /**
     * computeIfAbsent on this map creates at most one wallet per UUID even under concurrent
     * callers.
     */
    private static final Map<UUID, Wallet> WALLETS = new ConcurrentHashMap<>();
    private static NetworkStats networkStats = new NetworkStats();
    /**
     * Set by each mutator and cleared only after a save in which every write succeeds.
     */
    private static boolean dirty = false;
    private static File dataFile;
    private static File networkFile;

    /**
     * The file paths must be set before load. Until then, load only empties and save does nothing.
     */
    public static void init(MinecraftServer server) {
        File worldDir = server.getWorldPath(LevelResource.ROOT).toFile();
        File modDir = new File(worldDir, "blockbyte");
        modDir.mkdirs();
        dataFile = new File(modDir, "balances.json");
        networkFile = new File(modDir, "network.json");
        load();
        // Initialize sub-systems after data is loaded
        MarketSimulation.init(server);
        MiningTeamManager.init(server);
    }

    public static void load() {
        // Each world starts from its own files, or from empty wallets and stats when it has none.
        WALLETS.clear();
        networkStats = new NetworkStats();
        // Before init, dataFile is null and this branch is skipped, so load only empties the
        // state.
        if (dataFile != null && dataFile.exists()) {
            try (FileReader reader = new FileReader(dataFile)) {
                Type type = new TypeToken<Map<UUID, Wallet>>(){}.getType();
                // An empty file yields null and leaves no wallets, as does a parse exception,
                // which also sets the file aside as balances.json.corrupt.
                Map<UUID, Wallet> loaded = GSON.fromJson(reader, type);
                if (loaded != null) {
                    WALLETS.putAll(loaded);
                }
            } catch (Exception e) {
                LOGGER.error("Failed to load blockbyte balances", e);
                dataFile.renameTo(new File(dataFile.getPath() + ".corrupt"));
            }
        }

        if (networkFile != null && networkFile.exists()) {
            try (FileReader reader = new FileReader(networkFile)) {
                NetworkStats stats = GSON.fromJson(reader, NetworkStats.class);
                if (stats != null) {
                    networkStats = stats;
                    if (networkStats.networkDifficulty <= 0) networkStats.networkDifficulty = 100.0; // Reset invalid difficulty
                    if (networkStats.blockHeight <= 0) networkStats.blockHeight = 1000; // Reset invalid height
                }
            } catch (Exception e) {
                LOGGER.error("Failed to load blockbyte network stats", e);
                networkFile.renameTo(new File(networkFile.getPath() + ".corrupt"));
            }
        }
    }

    /**
     * Writes balances first, then network stats, then the sub-systems; any exception stops the
     * rest and leaves dirty set so saveIfDirty tries again. With no dataFile, nothing is written,
     * not even the network file.
     */
    public static void save() {
        if (dataFile != null) {
            try {
                dataFile.getParentFile().mkdirs();
                try (FileWriter writer = new FileWriter(dataFile)) {
                    GSON.toJson(WALLETS, writer);
                }
                if (networkFile != null) {
                    try (FileWriter writer = new FileWriter(networkFile)) {
                        GSON.toJson(networkStats, writer);
                    }
                }
                MarketSimulation.save();
                MiningTeamManager.save();
                dirty = false;
            } catch (Exception e) {
                LOGGER.error("Failed to save blockbyte balances", e);
            }
        }
    }

    public static void saveIfDirty() {
        if (dirty) {
            save();
        }
    }

    /**
     * A new wallet starts with the configured startingCash, but creating one does not set dirty,
     * so it reaches disk only with the next change or save.
     */
    public static Wallet getOrCreate(UUID uuid) {
        return WALLETS.computeIfAbsent(uuid, id -> {
            Wallet w = new Wallet();
            w.cashCents = BlockByteConfig.get().startingCash;
            return w;
        });
    }

    /**
     * Rounds to six places, e.g. "1.2345675" gives 1.234568, and text that fails to parse reads as
     * 0.000000; either way the wallet is created if it is missing.
     */
    public static BigDecimal getBby(UUID uuid) {
        try {
            return new BigDecimal(getOrCreate(uuid).bby).setScale(6, RoundingMode.HALF_UP);
        } catch (Exception e) {
            return BigDecimal.ZERO.setScale(6, RoundingMode.HALF_UP);
        }
    }

    public static long getCash(UUID uuid) {
        return getOrCreate(uuid).cashCents;
    }

    /**
     * Adds to the normalised balance, e.g. "0.500000" plus 0.25 is stored as "0.750000";
     * toPlainString keeps the stored text free of exponent notation.
     */
    public static void addBby(UUID uuid, BigDecimal amount) {
        Wallet w = getOrCreate(uuid);
        BigDecimal current = getBby(uuid);
        BigDecimal updated = current.add(amount).setScale(6, RoundingMode.HALF_UP);
        w.bby = updated.toPlainString();
        dirty = true;
    }

    /**
     * Succeeds when the balance is at least the amount, so deducting the exact balance leaves
     * "0.000000"; a short balance returns false and leaves the wallet untouched.
     */
    public static boolean deductBby(UUID uuid, BigDecimal amount) {
        Wallet w = getOrCreate(uuid);
        BigDecimal current = getBby(uuid);
        if (current.compareTo(amount) >= 0) {
            BigDecimal updated = current.subtract(amount).setScale(6, RoundingMode.HALF_UP);
            w.bby = updated.toPlainString();
            dirty = true;
            return true;
        }
        return false;
    }

    /**
     * Every credit counts as lifetime earnings, whatever its source, including contract rewards.
     */
    public static void addCash(UUID uuid, long cents) {
        Wallet w = getOrCreate(uuid);
        w.cashCents += cents;
        w.lifetimeEarnedCents += cents;
        dirty = true;
    }

    /**
     * A balance below cents returns false with nothing changed; an exact match leaves zero.
     */
    public static boolean deductCash(UUID uuid, long cents) {
        Wallet w = getOrCreate(uuid);
        if (w.cashCents >= cents) {
            w.cashCents -= cents;
            w.lifetimeSpentCents += cents;
            dirty = true;
            return true;
        }
        return false;
    }

    /**
     * Counts one transaction and adds the BBY amount to explorer volume.
     */
    public static void recordTransaction(double bbyAmount, long cents) {
        networkStats.totalTransactions++;
        networkStats.totalVolumeBby += bbyAmount;
        dirty = true;
    }

    // Network Getters
    public static long getBlockHeight() {
        return networkStats.blockHeight;
    }

    public static long getTotalBlocksMined() {
        return networkStats.totalBlocksMined;
    }

    public static int getHalvingCount() {
        return networkStats.halvingCount;
    }

    /**
     * Halves once per halving: a count of 0 gives 1.0 and a count of 2 gives 0.25.
     */
    public static double getHalvingMultiplier() {
        return Math.pow(0.5, networkStats.halvingCount);
    }

    /**
     * Counts to the next multiple of 1000, e.g. height 1999 gives 1 and height 2000 gives 1000,
     * never 0.
     */
    public static int getBlocksUntilHalving() {
        long mod = networkStats.blockHeight % 1000;
        return (int) (1000 - mod);
    }

    public static double getNetworkDifficulty() {
        return networkStats.networkDifficulty;
    }

    public static long getTotalTransactions() {
        return networkStats.totalTransactions;
    }

    public static double getTotalVolumeBby() {
        return networkStats.totalVolumeBby;
    }

    /**
     * Advances Proof-of-Work network progress; a block is mined once accumulated work reaches the difficulty.
     */
    public static void advanceNetworkWork(MinecraftServer server, double workAmount) {
        // Zero or negative work is ignored and does not set dirty.
        if (workAmount <= 0) return;
        networkStats.accumulatedWork += workAmount;
        dirty = true;

        // One call mines at most one block, however far the work exceeds the difficulty. Example:
        // difficulty 100, accumulated 95, add 5 gives 100, so 0 carries over, height rises, and
        // the new difficulty is max(50, 5 × 25) = 125.
        if (networkStats.accumulatedWork >= networkStats.networkDifficulty) {
            networkStats.accumulatedWork -= networkStats.networkDifficulty;
            networkStats.blockHeight++;
            networkStats.totalBlocksMined++;

            // Scale network difficulty by actual work added to simulate scaling difficulty
            networkStats.networkDifficulty = Math.max(50.0, workAmount * 25.0);

            // Trigger Halving / Reward Shifts every 1000 blocks
            if (networkStats.blockHeight % 1000 == 0) {
                // The height starts at 1000, so the first halving comes when height reaches 2000.
                networkStats.halvingCount++;
                // Multiplier price shock!
                MarketSimulation.triggerHalving();
                // Without a server, the count and the market shock still apply; only the
                // broadcast, sounds and client syncs are skipped.
                if (server != null) {
                    server.getPlayerList().broadcastSystemMessage(
                        Component.literal("§6§l[BLOCKBYTE HALVING] §eBlockchain reached block height §f#" +
                        networkStats.blockHeight + "§e! Base reward halved, spot price surged §a+40%§e!"),
                        false
                    );
                    for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                        p.level().playSound(null, p.getX(), p.getY(), p.getZ(),
                            net.minecraft.sounds.SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                            net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.0f);
                        // Each online player is resynced so the client shows the new halving count
                        // and the reset countdown.
                        syncPlayer(p);
                    }
                }
            }
        }
    }

    public static void recordBlockMined(MinecraftServer server) {
        // Each mined block adds 5 work; after a block, difficulty becomes max(50, 125) = 125, so
        // the next network block takes 25 such calls.
        advanceNetworkWork(server, 5.0);
    }

    public static void syncPlayer(ServerPlayer player) {
        Wallet w = getOrCreate(player.getUUID());
        // The BBY balance goes to the client as a double parsed from the stored text.
        double bbyVal = Double.parseDouble(w.bby);
        double price = MarketSimulation.getCurrentPrice();
        // The price history is serialised to a JSON string and sent inside the payload.
        String chartJson = GSON.toJson(MarketSimulation.getHistoricalPrices());

        // Calculate real-time electrical stats for GPU and Power display
        com.example.blockbyte.network.MiningNetworkRegistry.Telemetry teleData =
            com.example.blockbyte.network.MiningNetworkRegistry.getTelemetryForPlayer(player.getUUID());

        PacketDistributor.sendToPlayer(
            player,
            new SyncBlockBytePayload(bbyVal, w.cashCents, price,
                teleData.hashrate(), teleData.powerWatts(), teleData.activeMiners(),
                chartJson, getBlocksUntilHalving(), networkStats.halvingCount,
                teleData.generatorWatts(), teleData.batteryPercent())
        );
    }
}
