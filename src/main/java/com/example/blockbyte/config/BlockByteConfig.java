package com.example.blockbyte.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server settings read from config/blockbyte.json in the game folder. A missing file is written
 * with the defaults below; keys missing from an existing file keep their defaults.
 */
public class BlockByteConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("blockbyte");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /** Grid price: 0.05 cents per kilowatt-second (1 kW for an hour costs 1.80 BCE). */
    private static final double CENTS_PER_KILOWATT_SECOND = 0.05;

    private static BlockByteConfig instance = new BlockByteConfig();

    public double basicGeneratorWatts = 250.0;
    public double batteryCapacityJoules = 500_000.0;
    public int maxNetworkTraversalNodes = 4096;
    /** Cash of a new wallet, in cents (1,000.00 BCE). */
    public long startingCash = 100_000L;

    public static BlockByteConfig get() {
        return instance;
    }

    public static void load() {
        Path file = FMLPaths.CONFIGDIR.get().resolve("blockbyte.json");
        try {
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    BlockByteConfig loaded = GSON.fromJson(reader, BlockByteConfig.class);
                    // An empty file parses to null and keeps the current values.
                    if (loaded != null) instance = loaded;
                }
            } else {
                instance = new BlockByteConfig();
                Files.createDirectories(file.getParent());
                Files.writeString(file, GSON.toJson(instance));
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load BlockByte config {}: {}", file, e.getMessage());
        }
    }

    public static double calculatePowerCostCents(double watts, double seconds, double eventMultiplier) {
        return watts / 1000.0 * seconds * CENTS_PER_KILOWATT_SECOND * eventMultiplier;
    }
}
