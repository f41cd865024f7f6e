/*
 * Holds the fixed list of tradable items and turns their listed prices into the prices a player
 * actually pays or receives. A lookup by item id feeds both price methods, which multiply the
 * listed cents by the item's current demand factor and the player's broker bonus, then round.
 * recordPurchase and recordSale move that factor after a trade, so a price read before a trade
 * does not reflect the trade itself. A single factor per item is shared by all players.
 */
package com.example.blockbyte.economy;

import com.example.blockbyte.progression.ResearchManager;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The exchange catalog. Listed prices are in cents; the effective price scales them by a demand
 * factor per item that purchases raise and sales lower, and the Wholesale Broker research gives
 * 10% off purchases and 10% more on sales.
 */
public class ShopCatalog {
    /**
     * Both prices are in cents. In every entry below, the sell price is exactly half the buy
     * price.
     */
    public record Commodity(String itemId, String name, String category, long buyCents, long sellCents) {}

    /**
     * List.of makes the catalog immutable and keeps this order, which getCatalog returns
     * unchanged.
     */
    private static final List<Commodity> CATALOG = List.of(
            new Commodity("blockbyte:silicon_wafer", "Silicon Wafer", "Tech", 400, 200),
            new Commodity("blockbyte:blank_pcb", "Blank PCB", "Tech", 500, 250),
            new Commodity("blockbyte:raw_basic_chip", "Raw Basic Chip", "Tech", 1200, 600),
            new Commodity("blockbyte:basic_chip", "Basic Chip", "Tech", 2500, 1250),
            new Commodity("blockbyte:advanced_chip", "Advanced Chip", "Tech", 8000, 4000),
            new Commodity("blockbyte:cryo_chip", "Cryo Chip", "Tech", 20000, 10000),
            new Commodity("blockbyte:quantum_chip", "Quantum Chip", "Tech", 60000, 30000),
            new Commodity("blockbyte:overclock_module", "Overclock Module", "Tech", 15000, 7500),
            new Commodity("blockbyte:efficiency_module", "Efficiency Module", "Tech", 12000, 6000),
            new Commodity("blockbyte:cryo_cooling_module", "Cryo Cooling Module", "Tech", 25000, 12500),
            new Commodity("blockbyte:hash_optimizer_module", "Hash Optimizer Module", "Tech", 30000, 15000),
            new Commodity("blockbyte:reliability_module", "Reliability Module", "Tech", 20000, 10000),
            new Commodity("blockbyte:maintenance_kit", "Maintenance Kit", "Tech", 5000, 2500),
            new Commodity("blockbyte:data_cable", "Data Cable", "Tech", 200, 100),
            new Commodity("blockbyte:crypto_miner", "Crypto Miner (T1)", "Tech", 25000, 12500),
            new Commodity("blockbyte:mining_controller", "Mining Controller", "Tech", 40000, 20000),
            new Commodity("blockbyte:basic_generator", "Basic Generator", "Tech", 15000, 7500),
            new Commodity("blockbyte:battery_cabinet", "Battery Cabinet", "Tech", 30000, 15000),
            new Commodity("minecraft:coal", "Coal", "Ores", 150, 75),
            new Commodity("minecraft:copper_ingot", "Copper Ingot", "Ores", 300, 150),
            new Commodity("minecraft:iron_ingot", "Iron Ingot", "Ores", 600, 300),
            new Commodity("minecraft:gold_ingot", "Gold Ingot", "Ores", 1200, 600),
            new Commodity("minecraft:redstone", "Redstone Dust", "Ores", 200, 100),
            new Commodity("minecraft:lapis_lazuli", "Lapis Lazuli", "Ores", 300, 150),
            new Commodity("minecraft:quartz", "Nether Quartz", "Ores", 400, 200),
            new Commodity("minecraft:diamond", "Diamond", "Ores", 8000, 4000),
            new Commodity("minecraft:emerald", "Emerald", "Ores", 5000, 2500),
            new Commodity("minecraft:packed_ice", "Packed Ice", "Ores", 500, 250),
            new Commodity("minecraft:blue_ice", "Blue Ice", "Ores", 4500, 2250),
            new Commodity("minecraft:bone", "Bone", "Drops", 100, 50),
            new Commodity("minecraft:string", "String", "Drops", 150, 75),
            new Commodity("minecraft:gunpowder", "Gunpowder", "Drops", 300, 150),
            new Commodity("minecraft:slime_ball", "Slimeball", "Drops", 400, 200),
            new Commodity("minecraft:ender_pearl", "Ender Pearl", "Drops", 1500, 750),
            new Commodity("minecraft:blaze_rod", "Blaze Rod", "Drops", 2000, 1000),
            new Commodity("blockbyte:thermal_gel", "Thermal Gel", "Salvage", 2000, 1000),
            new Commodity("blockbyte:high_purity_silicon", "High-Purity Silicon", "Salvage", 2500, 1250),
            new Commodity("blockbyte:conductive_alloy", "Conductive Alloy", "Salvage", 3500, 1750),
            new Commodity("blockbyte:quantum_fragment", "Quantum Fragment", "Salvage", 15000, 7500));

    /**
     * Collectors.toMap throws on a duplicate key, so two entries with the same item id stop the
     * class from initialising.
     */
    private static final Map<String, Commodity> BY_ID = CATALOG.stream()
            .collect(Collectors.toMap(Commodity::itemId, Function.identity()));

    /** Demand factor per item id, 1.0 (list price) until traded, kept between 0.5 and 2.0. */
    private static final Map<String, Double> DEMAND = new ConcurrentHashMap<>();
    /** Each unit traded moves the factor by 0.05%: 1000 bought raise it by half. */
    private static final double STEP_PER_UNIT = 0.0005;

    public static List<Commodity> getCatalog() {
        // Callers get the immutable list itself; any attempt to modify it throws
        // UnsupportedOperationException.
        return CATALOG;
    }

    public static Commodity getById(String itemId) {
        // A null id gives null, the same answer as an id that is not in the catalog.
        return itemId == null ? null : BY_ID.get(itemId);
    }

    /** Unknown ids cost 0; callers check getById first. Never below 1 cent otherwise. */
    public static long getEffectiveBuyPrice(String itemId, UUID playerId) {
        Commodity c = getById(itemId);
        if (c == null) return 0L;
        double broker = ResearchManager.hasWholesaleBroker(playerId) ? 0.90 : 1.0;
        // Diamond at factor 1.0 with the broker: 8000 × 1.0 × 0.90 = 7200 cents. Math.round goes
        // to the nearest cent, so Coal at factor 0.5 with the broker gives 150 × 0.5 × 0.90 =
        // 67.5, rounded to 68.
        return Math.max(1L, Math.round(c.buyCents() * demand(itemId) * broker));
    }

    public static long getEffectiveSellPrice(String itemId, UUID playerId) {
        Commodity c = getById(itemId);
        if (c == null) return 0L;
        double broker = ResearchManager.hasWholesaleBroker(playerId) ? 1.10 : 1.0;
        // Diamond sold at factor 1.5 with the broker: 4000 × 1.5 × 1.10 = 6600 cents. At equal
        // demand the sell price stays below the buy price, since half of 1.10 is less than 0.90.
        return Math.max(1L, Math.round(c.sellCents() * demand(itemId) * broker));
    }

    public static void recordPurchase(String itemId, int quantity) {
        // A batch scales the factor once by 1 + 0.0005 × quantity rather than unit by unit. Buying
        // 1000 at 1.0 gives 1.5, and buying 200 at 1.9 gives 2.09, clamped to 2.0.
        DEMAND.put(itemId, clamp(demand(itemId) * (1.0 + STEP_PER_UNIT * quantity)));
    }

    public static void recordSale(String itemId, int quantity) {
        // Dividing by the same term undoes an equal purchase when no clamp applied: selling 1000
        // at 1.5 brings the factor back to 1.0.
        DEMAND.put(itemId, clamp(demand(itemId) / (1.0 + STEP_PER_UNIT * quantity)));
    }

    private static double demand(String itemId) {
        // Items never traded read as 1.0 without an entry being stored.
        return DEMAND.getOrDefault(itemId, 1.0);
    }

    private static double clamp(double factor) {
        // Caps the factor at 2.0 and floors it at 0.5, so a price moves at most to double or to
        // half its listed value.
        return Math.max(0.5, Math.min(2.0, factor));
    }
}
