/*
 * Lists eighteen research nodes, three in each of six branches, with XP costs of 100, 250 and 500
 * in every branch. Lookup is a linear scan by id, where the id is derived from the constant name.
 * A prerequisite is stored as an id string, so callers resolve it through get.
 */
package com.example.blockbyte.progression;

import java.util.List;
import java.util.Locale;

/**
 * The research tree in display order. A node's id is its constant name in lower case, and each
 * prerequisite lies earlier in the same branch; ResearchManager applies the effects.
 */
public enum ResearchNode {
    /**
     * Every branch's first node has a null prerequisite, and each later node names the node before
     * it, as in mining_eff_1 then mining_eff_2.
     */
    MINING_EFF_1(Branch.MINING, "Mining Efficiency I", "+10% miner hashrate.", 100, null),
    MINING_EFF_2(Branch.MINING, "Mining Efficiency II", "+15% more miner hashrate.", 250, "mining_eff_1"),
    PARALLEL_PROCESSING(Branch.MINING, "Parallel Processing", "+25% more miner hashrate.", 500, "mining_eff_2"),
    SMART_GRID(Branch.POWER, "Smart Grid", "Load-balanced grid routing.", 100, null),
    HIGH_DENSITY_CELLS(Branch.POWER, "High-Density Cells", "+50% battery cabinet capacity.", 250, "smart_grid"),
    SUPERCONDUCTIVITY(Branch.POWER, "Superconductivity", "-50% commercial grid power cost.", 500, "high_density_cells"),
    COOLANT_DYNAMICS(Branch.COOLING, "Coolant Dynamics", "+25% water and ice cooling.", 100, null),
    CRYO_INSULATION(Branch.COOLING, "Cryo Insulation", "Throttle ceiling 85°C → 95°C.", 250, "coolant_dynamics"),
    ABSOLUTE_ZERO(Branch.COOLING, "Absolute Zero", "Sub-10°C boost +35% → +55%.", 500, "cryo_insulation"),
    SILICON_BINNING(Branch.HARDWARE, "Silicon Binning", "+25% module effectiveness.", 100, null),
    MULTI_DIE_PCB(Branch.HARDWARE, "Multi-Die PCB", "+1 upgrade slot on every miner.", 250, "silicon_binning"),
    QUANTUM_RELIABILITY(Branch.HARDWARE, "Quantum Reliability", "-50% hardware wear.", 500, "multi_die_pcb"),
    RAPID_STAMPING(Branch.AUTOMATION, "Rapid Stamping", "Chip press: 60 → 35 ticks.", 100, null),
    THERMAL_SCAVENGING(Branch.AUTOMATION, "Thermal Scavenging", "+25% generator fuel efficiency.", 250, "rapid_stamping"),
    AUTO_EJECT(Branch.AUTOMATION, "Auto-Eject", "Machines eject their output.", 500, "thermal_scavenging"),
    WHOLESALE_BROKER(Branch.ECONOMY, "Wholesale Broker", "Catalog: -10% buy, +10% sell.", 100, null),
    /**
     * The id "corporate_relations" differs from the display name "Corporate Certification";
     * payloads and lookups use the id.
     */
    CORPORATE_RELATIONS(Branch.ECONOMY, "Corporate Certification", "Unlocks Tier 2 and 3 contracts.", 250, "wholesale_broker"),
    ALGORITHMIC_ARBITRAGE(Branch.ECONOMY, "Algorithmic Arbitrage", "+5% cash from BBY sales.", 500, "corporate_relations");

    public enum Branch { MINING, POWER, COOLING, HARDWARE, AUTOMATION, ECONOMY }

    /**
     * Built once from values(); List.of gives an unmodifiable list, so getAll can hand out this
     * instance without callers changing it.
     */
    private static final List<ResearchNode> ALL = List.of(values());

    private final Branch branch;
    private final String name;
    private final String description;
    private final long costXp;
    /**
     * Null means the node has no prerequisite; a non-null value is an id to pass to get.
     */
    private final String prerequisiteId;

    ResearchNode(Branch branch, String name, String description, long costXp, String prerequisiteId) {
        this.branch = branch;
        this.name = name;
        this.description = description;
        this.costXp = costXp;
        this.prerequisiteId = prerequisiteId;
    }

    public static List<ResearchNode> getAll() { return ALL; }

    /** Null for an unknown id. */
    public static ResearchNode get(String id) {
        // Scans every node in order. A null id also ends in null, because equals(null) is false.
        for (ResearchNode node : ALL) {
            if (node.getId().equals(id)) return node;
        }
        return null;
    }

    /**
     * Locale.ROOT keeps the lower-casing fixed under any default locale, so MINING_EFF_1 always
     * becomes "mining_eff_1".
     */
    public String getId() { return name().toLowerCase(Locale.ROOT); }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public long getCostXp() { return costXp; }
    public String getPrerequisiteId() { return prerequisiteId; }
    public Branch getBranch() { return branch; }
}
