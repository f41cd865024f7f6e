/*
 * Drives a chip press placed at 3 1 0 through console commands. Fuel and input are loaded by using
 * the block with a held item, time advances with tick, and hopper commands insert or pull at a
 * chosen face. The tests check the strokes each fuel gives, 20 ticks and one stroke per pressed
 * item, each input's product, and which faces accept or release each slot.
 */
package com.example.blockbyte;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.blockbyte.blocks.ChipPressBlock;
import com.example.blockbyte.blocks.entity.ChipPressBlockEntity;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Chip press strokes, recipes and hopper faces. */
class ChipPressRulesTest extends MachineTestBase {

    /**
     * Every command string in these tests targets the same coordinates, so the press must sit at 3
     * 1 0.
     */
    private ChipPressBlockEntity press() {
        put("blockbyte:chip_press", 3, 1, 0);
        return be(3, 1, 0);
    }

    /**
     * Each row gives the strokes from one fuel item; block forms give ten times their item, for
     * example coal 16 and coal block 160.
     */
    @ParameterizedTest(name = "{0} -> {1} strokes")
    @CsvSource({"minecraft:coal, 16", "minecraft:coal_block, 160", "minecraft:redstone, 8",
            "minecraft:redstone_block, 80", "minecraft:lava_bucket, 200"})
    void oneFuelItemGivesItsStrokesAndEachPressUsesOne(String fuel, int strokes) {
        ChipPressBlockEntity press = press();
        // Fuel goes in first, then one quartz; the single tick starts pressing without spending a
        // stroke yet.
        run("give " + fuel, "hold " + fuel, "use 3 1 0", "give minecraft:quartz", "hold minecraft:quartz", "use 3 1 0", "tick 1");
        assertEquals(strokes, press.getHydraulicStrokes());
        assertTrue(state(3, 1, 0).getValue(ChipPressBlock.ACTIVE));
        boolean lava = fuel.endsWith("lava_bucket");
        // Lava leaves an empty bucket in the fuel slot; every other fuel is used up entirely.
        assertTrue(lava ? press.getFuel().is(Items.BUCKET) : press.getFuel().isEmpty(), "lava leaves its bucket");
        run("tick 19");
        // After 20 ticks in total, one wafer is done and one stroke is spent, so coal goes from 16
        // to 15.
        assertEquals(strokes - 1, press.getHydraulicStrokes());
        assertEquals("Silicon Wafer", press.getOutput().getHoverName().getString());
        run("tick 1");
        // One more tick with an empty input slot switches ACTIVE off.
        assertFalse(state(3, 1, 0).getValue(ChipPressBlock.ACTIVE), "idle once the input is used up");
    }

    @ParameterizedTest(name = "{0} -> {1}")
    @CsvSource({"minecraft:quartz, Silicon Wafer", "minecraft:copper_ingot, Blank PCB", "blockbyte:raw_basic_chip, Basic Chip",
            "blockbyte:raw_advanced_chip, Advanced Chip", "blockbyte:raw_cryo_chip, Cryo Chip",
            "blockbyte:raw_quantum_chip, Quantum Chip"})
    void eachPressableItemPressesIntoItsPart(String input, String result) {
        ChipPressBlockEntity press = press();
        // One coal (16 strokes) covers three items, and 60 ticks is 3 × 20, so all three are
        // pressed.
        run("give minecraft:coal", "hold minecraft:coal", "use 3 1 0", "give " + input + " 3", "hold " + input, "use 3 1 0", "tick 60");
        assertTrue(press.getInputItem().isEmpty());
        assertEquals(result, press.getOutput().getHoverName().getString());
        assertEquals(3, press.getOutput().getCount());
    }

    @Test
    void hopperFacesInputOnTopFuelOnTheSidesOutputBelowAndBucketsOut() {
        ChipPressBlockEntity press = press();
        // A lava bucket offered from the top and from below is refused, so the press stays empty.
        run("give minecraft:lava_bucket", "hold minecraft:lava_bucket", "hopper in 3 1 0 up", "hopper in 3 1 0 down");
        assertTrue(press.isEmpty(), "fuel is refused on top and below");
        // The east side takes the lava as fuel, but quartz offered from the north is refused as
        // input.
        run("hopper in 3 1 0 east", "give minecraft:quartz 2", "hold minecraft:quartz", "hopper in 3 1 0 north");
        assertTrue(press.getFuel().is(Items.LAVA_BUCKET) && press.getInputItem().isEmpty(), "input is refused on a side");
        // Quartz inserted from the top lands in the input slot, and pulling from the top takes
        // nothing.
        assertFalse(run("hopper in 3 1 0 up", "hopper out 3 1 0 up").contains("pulled"), "input stays in");
        // Two quartz at 20 ticks each make two wafers.
        run("tick 40");
        assertEquals(2, press.getOutput().getCount());
        assertTrue(run("hopper out 3 1 0 down").contains("pulled Silicon Wafer x2"));
        // The bucket left by the lava can be pulled out from a side.
        assertTrue(run("hopper out 3 1 0 west").contains("pulled Bucket x1"));
        // Once the bucket is gone, coal from the south fills the fuel slot; the 4 stay
        // uncounted-down because lava strokes remain.
        run("give minecraft:coal 4", "hold minecraft:coal", "hopper in 3 1 0 south");
        assertEquals(4, press.getFuel().getCount());
        // Fuel can be pulled neither from a side nor from below.
        assertFalse(run("hopper out 3 1 0 south", "hopper out 3 1 0 down").contains("pulled"), "fuel stays in");
    }
}
