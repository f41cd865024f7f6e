/*
 * Holds the client's copy of the synced economy, power and research values as static fields, plus
 * color-coded strings that screens can draw without formatting each frame. The sync handlers write
 * the fields, and refreshDisplayStrings must be called after any change so the strings follow. The
 * initial string values are what shows before the first refresh.
 */
package com.example.blockbyte.client;

import com.example.blockbyte.network.payloads.SyncContractsPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BlockByteClientState {
    public static double bby = 0.0;
    public static long cashCents = 0;
    public static double bbyPrice = 45000.0;
    public static double hashrate = 0.0;
    public static double watts = 0.0;
    public static int minersCount = 0;
    public static int blocksUntilHalving = 1000;
    public static int halvingCount = 0;

    public static double generatorWatts = 0.0;
    public static double batteryPercent = 0.0;

    public static List<Double> chartData = new ArrayList<>();
    public static long engineeringXp = 0;
    public static long lifetimeXp = 0;
    public static int engineeringLevel = 1;
    public static List<String> unlockedResearchNodes = new ArrayList<>();
    public static List<SyncContractsPayload.ContractEntry> corporateContracts = new ArrayList<>();
    public static String portfolioBalanceStr = "§e0.00 BCE §7| §60.0000 BBY";
    public static String spotPriceStr = "§fSpot Price: §e45000.00 BCE";
    public static String halvingStr = "§6Halving: §fin 1000 blks §8(#0)";
    public static String telemetryMinersStr = "§7Active Miners: §e0";
    public static String telemetryHashrateStr = "§7Cumulative Hashrate: §a0.0 MH/s";
    public static String telemetryWattsStr = "§7Total Power Draw: §e0 W";
    public static String telemetryGenWattsStr = "§aLocal Generation: §e0 W";
    public static String telemetryBatteryStr = "§bBattery Reserve: §f0.0%";
    public static String telemetryEstYieldStr = "§7Est. Yield: §60.000000 BBY/hr";
    public static String telemetryPowerFeeStr = "§7Power Fee: §c-0.00 BCE/hr";
    public static String telemetryHalvingsStr = "§7Network Halvings: §d0";
    public static String progressionHeaderStr = "§6Engineering Lv. §e1 §7(0 XP)";

    /**
     * Exact, case-sensitive lookup through List.contains. It returns false for any node not yet
     * synced.
     */
    public static boolean hasUnlocked(String node) {
        return unlockedResearchNodes.contains(node);
    }

    public static void refreshDisplayStrings() {
        // Cents become a two-decimal amount; for example, cashCents 12345 shows as 123.45 BCE.
        // Locale.US keeps the decimal separator a dot whatever the player's locale.
        portfolioBalanceStr = "§e" + String.format(Locale.US, "%.2f", cashCents / 100.0) + " BCE §7| §6" + String.format(Locale.US, "%.4f", bby) + " BBY";
        spotPriceStr = "§fSpot: §e" + String.format(Locale.US, "%.2f", bbyPrice) + " BCE";
        halvingStr = "§6Halving: §fin " + blocksUntilHalving + " blks";

        telemetryMinersStr = "§7Miners: §e" + minersCount;
        telemetryHashrateStr = "§7Hash: §a" + String.format(Locale.US, "%.1f", hashrate) + " MH/s";
        telemetryWattsStr = "§7Power: §e" + String.format(Locale.US, "%.0f", watts) + " W";

        telemetryGenWattsStr = "§aGenerators: §e" + String.format(Locale.US, "%.0f", generatorWatts) + " W";
        telemetryBatteryStr = "§bBattery: §f" + String.format(Locale.US, "%.1f", batteryPercent) + "%";

        // Worked example: a hashrate of 100 gives 100 × 0.00000005 × 20 × 3600 = 0.36, shown as
        // 0.3600 BBY/h.
        double estBbyHr = hashrate * 0.00000005 * 20.0 * 3600.0;
        telemetryEstYieldStr = "§7Yield: §6" + String.format(Locale.US, "%.4f", estBbyHr) + " BBY/h";

        // Generation offsets draw but is clamped at zero, so a surplus never yields a negative
        // fee. Example: 2000 W draw and 500 W generation give 1500 W; 1.5 × 0.05 × 3600 = 270,
        // divided by 100 to show 2.70 BCE/h.
        double netWatts = Math.max(0.0, watts - generatorWatts);
        double estElec = (netWatts / 1000.0) * 0.05 * 3600.0;
        telemetryPowerFeeStr = "§7Fee: §c-" + String.format(Locale.US, "%.2f", estElec / 100.0) + " BCE/h";
        telemetryHalvingsStr = "§7Halvings: §d" + halvingCount;

        // Shows the current XP balance; lifetimeXp is not part of this header.
        progressionHeaderStr = "§6Eng. Lv. §e" + engineeringLevel + " §8| §fXP: §e" + engineeringXp;
    }
}
