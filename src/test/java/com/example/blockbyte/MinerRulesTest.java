/*
 * Sets up one T1 miner on a controller and varies its surroundings and items to check how
 * temperature, thermal band, wear and modules shape hashrate and power. The miner helper places
 * coolant blocks on the free sides in token order. It then uses the other tokens as held items on
 * the miner and switches the miner on unless the setup says off. Each test runs as a fresh player
 * so that research unlocked elsewhere does not change the numbers.
 */
package com.example.blockbyte;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.blockbyte.blocks.entity.CryptoMinerBlockEntity;
import com.example.blockbyte.items.UpgradeModuleItem.ModuleType;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Miner temperature, throttling, cryo boosts, wear, module slots and the maintenance kit. */
class MinerRulesTest extends MachineTestBase {
    /**
     * Maps coolant tokens used in setups to the world blocks placed beside the miner.
     */
    private static final Map<String, Block> COOLANT = Map.of("water", Blocks.WATER, "ice", Blocks.ICE,
            "packed_ice", Blocks.PACKED_ICE, "blue_ice", Blocks.BLUE_ICE);

    /** A player of these tests alone, so no research unlocked elsewhere changes the numbers. */
    @BeforeEach
    void actAsMira() {
        run("join Mira");
    }

    /** A T1 miner at 2 2 0 on a controller, with coolant on its free sides, modules or a kit. */
    private CryptoMinerBlockEntity miner(String setup) {
        put("blockbyte:mining_controller", 2, 1, 0);
        put("blockbyte:crypto_miner", 2, 2, 0);
        // The five free sides, in fill order: north, south, west, east and top. The controller
        // takes the bottom, so a setup may name at most five coolant tokens.
        int[][] sides = {{2, 2, -1}, {2, 2, 1}, {1, 2, 0}, {3, 2, 0}, {2, 3, 0}};
        int side = 0;
        for (String token : setup.split(" ")) {
            if (COOLANT.containsKey(token)) {
                int[] p = sides[side++];
                set(COOLANT.get(token), p[0], p[1], p[2]);
            } else if (!token.isEmpty() && !token.equals("off")) {
                run("give blockbyte:" + token, "hold blockbyte:" + token, "use 2 2 0");
            }
        }
        // "off" leaves the miner switched off, which lowers its temperature because it carries no
        // load.
        if (!setup.contains("off")) powerOn(2, 2, 0);
        return be(2, 2, 0);
    }

    /**
     * Columns: setup tokens, settled temperature in °C, thermal multiplier.
     */
    @ParameterizedTest(name = "[{0}] -> {1} C x{2}")
    @CsvSource({
            "'', 88.0, 0.25",
            "reliability_module, 88.0, 1.0",
            "water, 64.0, 1.0",
            "blue_ice, 28.0, 1.15",
            "ice packed_ice, 12.0, 1.25",
            "water water water water, 8.0, 1.35",
            "blue_ice blue_ice, 4.0, 1.35",
            "cryo_cooling_module maintenance_kit, 58.0, 1.0",
            "off water, 22.0, 1.15"})
    void temperatureSettlesOnLoadLessCoolingAndSetsTheThermalBand(String setup, double temp, double band) {
        CryptoMinerBlockEntity m = miner(setup);
        // 600 ticks let the temperature settle.
        run("tick 600");
        assertEquals(temp, m.getTempCelsius());
        assertEquals(band, m.getThermalMultiplier());
        // A T1 base of 2.5 is scaled by the band, for example 2.5 × 1.15 = 2.875 for blue ice. A
        // switched-off miner hashes 0.
        assertEquals(m.isEnabled() ? 2.5 * band : 0.0, m.getHashrate(), 1e-9);
    }

    @Test
    void wearBandsCutHashrateAndTheKitRestoresConditionAndPaste() {
        // Water keeps the band at 1.0, so the hashrate changes below come only from condition.
        CryptoMinerBlockEntity m = miner("water");
        run("tick 40");
        // Condition is written into the saved tag and loaded back, which sets wear directly
        // without running the miner down.
        CompoundTag tag = m.saveWithoutMetadata(level().registryAccess());
        // Pairs of condition and expected hashrate: 60 keeps the full 2.5, 30 gives 1.5 and 5
        // gives 0.5.
        for (double[] band : new double[][] {{60, 2.5}, {30, 1.5}, {5, 0.5}}) {
            tag.putDouble("Condition", band[0]);
            m.loadWithComponents(tag, level().registryAccess());
            assertEquals(band[1], m.getHashrate(), 1e-9, "condition " + band[0]);
        }

        run("give blockbyte:maintenance_kit", "hold blockbyte:maintenance_kit");
        assertTrue(run("use 2 2 0").contains("Maintenance complete: condition 100%"));
        assertTrue(console.player.getMainHandItem().isEmpty(), "one kit used");
        assertEquals(100.0, m.getCondition());
        run("tick 1000");
        // 1000 mining ticks × 0.0003 = 0.3 lost, so condition falls from 100 to 99.7.
        assertEquals(99.7, m.getCondition(), "0.0003 per mining tick");
        assertEquals(23_000, m.getThermalPasteTicks());
    }

    @Test
    void modulesTakeOneSlotPerTierAndScaleHashrateAndPower() {
        put("blockbyte:miner_tier_2", 3, 1, 0);
        powerOn(3, 1, 0);
        run("give blockbyte:overclock_module", "give blockbyte:efficiency_module", "give blockbyte:cryo_cooling_module");
        // A T2 miner has two slots, and each install reports the used count.
        assertTrue(run("hold blockbyte:overclock_module", "use 3 1 0").contains("(1/2 slots)"));
        assertTrue(run("hold blockbyte:efficiency_module", "use 3 1 0").contains("(2/2 slots)"));
        assertTrue(run("hold blockbyte:cryo_cooling_module", "use 3 1 0").contains("All upgrade slots are full! (2/2)"));
        // The refused cryo module stays in the hand.
        assertEquals(1, console.player.getMainHandItem().getCount(), "a refused module is kept");

        CryptoMinerBlockEntity m = be(3, 1, 0);
        assertEquals(List.of(ModuleType.OVERCLOCK, ModuleType.EFFICIENCY), m.getInstalledModules());
        // T2 base 12.5 × 1.2 from overclock. Efficiency does not touch hashrate.
        assertEquals(12.5 * 1.2, m.getHashrate(), 1e-9);
        // Watts stack multiplicatively: 150 × 1.3 × 0.85 = 165.75 W.
        assertEquals(150 * 1.3 * 0.85, m.getPowerWatts(), 1e-9);
    }
}
