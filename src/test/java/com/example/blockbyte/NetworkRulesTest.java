/*
 * Checks the controller's state machine against the events that should stop or resume mining.
 * These events are a redstone signal, a second controller, and power that can be neither generated
 * nor paid for. The tests also check that generators light only for their fuel's burn time. Each
 * test builds a small network through MachineTestBase, ticks the server and compares
 * `BlockByteBank` balances, `ControllerState` and block-state flags before and after the cause is
 * removed.
 */
package com.example.blockbyte;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.blockbyte.blocks.BasicGeneratorBlock;
import com.example.blockbyte.blocks.CryptoMinerBlock;
import com.example.blockbyte.blocks.DataCableBlock;
import com.example.blockbyte.blocks.MiningControllerBlock;
import com.example.blockbyte.blocks.entity.BasicGeneratorBlockEntity;
import com.example.blockbyte.blocks.entity.MiningControllerBlockEntity;
import com.example.blockbyte.blocks.entity.MiningControllerBlockEntity.ControllerState;
import com.example.blockbyte.economy.BlockByteBank;
import com.example.blockbyte.economy.MarketSimulation;
import java.math.BigDecimal;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

/** Controller conflict and redstone pause, power billing and starvation, generator LIT. */
class NetworkRulesTest extends MachineTestBase {

    /** Controller at 2 1 0, a cable at 3 1 0 and a switched-on miner of the given id above the cable. */
    private MiningControllerBlockEntity network(String miner) {
        // The cable links the controller to the miner above it, so the network has exactly one
        // cable and one miner.
        put("blockbyte:mining_controller", 2, 1, 0);
        put("blockbyte:data_cable", 3, 1, 0);
        put("blockbyte:" + miner, 3, 2, 0);
        powerOn(3, 2, 0);
        return be(2, 1, 0);
    }

    /**
     * True only when controller, cable and miner all show their ACTIVE state.
     */
    private boolean lit() {
        return state(2, 1, 0).getValue(MiningControllerBlock.ACTIVE) && state(3, 1, 0).getValue(DataCableBlock.ACTIVE)
                && state(3, 2, 0).getValue(CryptoMinerBlock.ACTIVE);
    }

    @ParameterizedTest
    @ValueSource(strings = {"redstone", "second controller"})
    void aRedstoneSignalOrASecondControllerStopsMiningUntilRemoved(String cause) {
        MiningControllerBlockEntity c = network("crypto_miner");
        run("tick 40");
        assertTrue(lit());
        // A second controller on the cable's far side joins the same network.
        boolean conflict = cause.equals("second controller");
        if (conflict) put("blockbyte:mining_controller", 4, 1, 0);
        else run("redstone 1 1 0 15");
        // Twenty ticks let the controller react before the BBY snapshot, so the next 100 ticks
        // must mine nothing.
        run("tick 20");
        BigDecimal bby = BlockByteBank.getBby(me());
        run("tick 100");
        assertEquals(bby, BlockByteBank.getBby(me()), "nothing mined");
        assertEquals(conflict ? ControllerState.CONFLICT : ControllerState.PAUSED, c.getState());
        assertEquals(conflict, state(2, 1, 0).getValue(MiningControllerBlock.CONFLICT));
        if (conflict) assertTrue(run("hold empty", "use 2 1 0").contains("ERROR: MULTIPLE CONTROLLERS CONFLICT!"));
        assertFalse(state(2, 1, 0).getValue(MiningControllerBlock.ACTIVE));
        // Only a redstone pause is checked for an unlit miner.
        if (!conflict) assertFalse(state(3, 2, 0).getValue(CryptoMinerBlock.ACTIVE), "miner unlit while paused");

        // Removing the cause must bring the network back online and lit within one second.
        run(conflict ? "break 4 1 0" : "redstone 1 1 0 0", "tick 20");
        assertEquals(ControllerState.ONLINE, c.getState());
        assertTrue(lit());
    }

    @Test
    void uncoveredPowerIsBilledInWholeCentsThenStarvesAndRestarts() {
        put("blockbyte:mining_controller", 2, 1, 0);
        // The T4 miner sits right beside the controller, with no cable, drawing 2500 W.
        put("blockbyte:miner_tier_4", 3, 1, 0);
        MiningControllerBlockEntity c = be(2, 1, 0);
        List<Double> history = MarketSimulation.getHistoricalPrices();
        // Waits, for at most 600 ticks, until the price history changes. A market step has then
        // just run, so the event multiplier stays fixed for the 20-second billing window.
        for (int i = 0; i < 600 && history.equals(MarketSimulation.getHistoricalPrices()); i++) run("tick 1");
        double eventMultiplier = MarketSimulation.getCurrentEvent().powerCostMultiplier; // no market step for 599 ticks
        BlockByteBank.addCash(me(), 10_000);
        long cash = BlockByteBank.getCash(me());
        powerOn(3, 1, 0);
        onlineSeconds(c, 20);
        // 2500 W for 20 s at 0.05 cents per kilowatt-second: 2.5 cents (x1.5 in an energy crisis), whole cents only
        assertEquals(cash - (long) (20 * 2.5 * 0.05 * eventMultiplier), BlockByteBank.getCash(me()));

        // The single coal gives only 250 W against the 2500 W draw, so most of the power still has
        // to be paid for.
        put("blockbyte:basic_generator", 2, 2, 0);
        run("give minecraft:coal", "hold minecraft:coal", "use 2 2 0");
        BlockByteBank.deductCash(me(), BlockByteBank.getCash(me()));
        run("tick 400");
        BigDecimal bby = BlockByteBank.getBby(me());
        run("tick 200");
        assertEquals(bby, BlockByteBank.getBby(me()), "no mining on unpaid power, with a generator too");
        assertEquals(ControllerState.POWER_STARVED, c.getState());
        assertFalse(c.isOnline() || state(2, 1, 0).getValue(MiningControllerBlock.ACTIVE));
        // Starvation leaves the balance at zero rather than below it.
        assertEquals(0, BlockByteBank.getCash(me()));

        BlockByteBank.addCash(me(), 100);
        // Paying 100 restores ONLINE within one second.
        run("tick 20");
        assertTrue(c.isOnline() && state(2, 1, 0).getValue(MiningControllerBlock.ACTIVE));
        assertEquals(ControllerState.ONLINE, c.getState());
    }

    @ParameterizedTest(name = "{0} burns {1} ticks")
    @CsvSource({"minecraft:oak_planks, 100", "minecraft:cherry_log, 300", "minecraft:charcoal, 1600",
            "minecraft:blaze_rod, 2400"})
    void generatorIsLitAndPoweredForItsFuelsBurnTime(String fuel, int ticks) {
        put("blockbyte:basic_generator", 3, 1, 0);
        BasicGeneratorBlockEntity gen = be(3, 1, 0);
        // Fuel arrives by hopper from the east. After exactly its burn time the generator is still
        // lit.
        run("give " + fuel, "hold " + fuel, "hopper in 3 1 0 east", "tick " + ticks);
        assertTrue(state(3, 1, 0).getValue(BasicGeneratorBlock.LIT));
        assertEquals(250.0, gen.getPowerOutputWatts());
        // One tick more ends the burn, clearing LIT and dropping output to 0 W.
        run("tick 1");
        assertFalse(state(3, 1, 0).getValue(BasicGeneratorBlock.LIT));
        assertEquals(0.0, gen.getPowerOutputWatts());
    }
}
