/*
 * Builds small mining networks by placing blocks through the console at fixed coordinates,
 * switches miners on through their screens, advances the server with tick commands, then reads
 * block entities and block states back through MachineTestBase. The tests follow one path: the
 * controller scans the cables, miners, terminals, generators and batteries joined to it, then sums
 * their hashrate and watts and pays mined BBY to the owner. The BBY payout shows in
 * `BlockByteBank` and the telemetry in `BlockByteClientState`. Other tests exercise the
 * per-machine interactions: screens, sneak-use, held items, hopper transfer, wrench rotation and
 * dismantling.
 */
package com.example.blockbyte;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.blockbyte.blocks.BasicGeneratorBlock;
import com.example.blockbyte.blocks.BatteryCabinetBlock;
import com.example.blockbyte.blocks.CryptoMinerBlock;
import com.example.blockbyte.blocks.DataCableBlock;
import com.example.blockbyte.blocks.MiningControllerBlock;
import com.example.blockbyte.blocks.entity.BasicGeneratorBlockEntity;
import com.example.blockbyte.blocks.entity.BatteryCabinetBlockEntity;
import com.example.blockbyte.blocks.entity.ChipPressBlockEntity;
import com.example.blockbyte.blocks.entity.CryptoMinerBlockEntity;
import com.example.blockbyte.blocks.entity.MiningControllerBlockEntity;
import com.example.blockbyte.client.BlockByteClientState;
import com.example.blockbyte.economy.BlockByteBank;
import com.example.blockbyte.items.UpgradeModuleItem.ModuleType;
import java.math.BigDecimal;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import org.junit.jupiter.api.Test;

/** Jobs 10-17: the mining network and its machines, driven through the console. */
class MachineJobsTest extends MachineTestBase {

    @Test
    void job10_networkOfFourTiersMinesIntoTheOwnersWallet() {
        // Layout: the controller sits at the west end of a three-cable row at y 1, with T1 to T3
        // miners on top of the cables and T4 at the east end of the row. The terminal sits under
        // the middle cable, so every part joins the network by a different face.
        put("blockbyte:mining_controller", 2, 1, 0);
        for (int x = 3; x <= 5; x++) put("blockbyte:data_cable", x, 1, 0);
        put("blockbyte:crypto_miner", 3, 2, 0);
        put("blockbyte:miner_tier_2", 4, 2, 0);
        put("blockbyte:miner_tier_3", 5, 2, 0);
        put("blockbyte:miner_tier_4", 6, 1, 0);
        put("blockbyte:exchange_terminal", 4, 0, 0);
        // New miners start with power off, so each one must be switched on before it draws power
        // or hashes.
        powerOn(3, 2, 0);
        powerOn(4, 2, 0);
        powerOn(5, 2, 0);
        powerOn(6, 1, 0);
        BigDecimal bby = BlockByteBank.getBby(me());
        long height = BlockByteBank.getBlockHeight();
        // Ticks in one-second steps until the shared block height moves, giving up after 300
        // steps. One more step follows so the checks run a full second after a block was found.
        for (int i = 0; i < 300 && BlockByteBank.getBlockHeight() == height; i++) run("tick 20");
        run("tick 20");

        MiningControllerBlockEntity c = be(2, 1, 0);
        // The controller counts one miner of each tier, 3 cables and 1 terminal.
        assertEquals(List.of(1, 1, 1, 1, 3, 1), List.of(c.getMinersT1(), c.getMinersT2(), c.getMinersT3(),
                c.getMinersT4(), c.getCablesCount(), c.getTerminalsCount()));
        // Power draw is the sum of the tier ratings: 40 + 150 + 600 + 2500 = 3290 W.
        assertEquals(40 + 150 + 600 + 2500, c.getCurrentPowerWatts(), 1e-9);
        double hash = 0;
        for (int[] p : new int[][] {{3, 2, 0}, {4, 2, 0}, {5, 2, 0}, {6, 1, 0}}) {
            hash += this.<CryptoMinerBlockEntity>be(p[0], p[1], p[2]).getHashrate();
            assertTrue(state(p[0], p[1], p[2]).getValue(CryptoMinerBlock.ACTIVE));
        }
        // The controller's hashrate is the plain sum of its miners' own hashrates.
        assertEquals(hash, c.getCurrentHashrate(), 1e-9);
        assertTrue(state(2, 1, 0).getValue(MiningControllerBlock.ACTIVE));
        assertTrue(state(4, 1, 0).getValue(DataCableBlock.ACTIVE));
        assertTrue(BlockByteBank.getBby(me()).compareTo(bby) > 0, "BBY mined into the owner's wallet");
        assertTrue(BlockByteBank.getBlockHeight() > height, "network blocks advanced");
        // Telemetry is read from static client fields, which the controller's scan has filled.
        assertTrue(BlockByteClientState.hashrate > 0 && BlockByteClientState.minersCount == 4, "telemetry reached the client");
    }

    @Test
    void job11_controllerScreenAndSneakPowerSwitch() {
        put("blockbyte:mining_controller", 2, 1, 0);
        put("blockbyte:data_cable", 3, 1, 0);
        put("blockbyte:crypto_miner", 3, 2, 0);
        put("blockbyte:exchange_terminal", 4, 1, 0);
        powerOn(3, 2, 0);
        // 40 ticks give the controller time to scan so the screen shows ONLINE with one T1 miner.
        run("tick 40");

        String screen = run("use 2 1 0");
        // Power Draw of 40 W is the single T1 miner's rating.
        for (String line : List.of("MINING CONTROLLER", "STATUS: ONLINE", "Cables: 1", "Terminals: 1", "Miners: 1",
                "T1: 1", "T4: 0", "Power Draw: 40 W", "Difficulty: 1.05x", "BBY/h", "[widget] Exchange Terminal")) {
            assertTrue(screen.contains(line), line + " in\n" + screen);
        }
        // The screen's Exchange Terminal button opens the exchange screen from the controller.
        assertTrue(run("click Exchange Terminal").contains("[screen] ExchangeTerminalScreen"));

        run("close", "sneak on");
        // Sneak-use on the controller toggles its power instead of opening the screen.
        assertTrue(run("use 2 1 0").contains("Mining Controller switched OFF"));
        run("tick 60");
        // The owner still has cash, so staying offline after 60 ticks comes from the switch and
        // not from unpaid power.
        assertFalse(this.<MiningControllerBlockEntity>be(2, 1, 0).isOnline(), "stays off while the owner has cash");
    }

    @Test
    void job12_minerOwnerScreenPowerButtonModuleAndDrop() {
        put("blockbyte:crypto_miner", 3, 1, 0);
        CryptoMinerBlockEntity m = be(3, 1, 0);
        // Placing a miner records the placer as its owner.
        assertEquals(me(), m.getOwnerUuid());

        // Using a miner with an empty hand opens its screen, and a new miner reports itself paused
        // with power off.
        String screen = run("hold empty", "use 3 1 0");
        assertTrue(screen.contains("BYTE MINER | T1 (Copper)") && screen.contains("PAUSED (Power Off)")
                && screen.contains("[widget] Power: OFF"), screen);
        run("click Power: OFF");
        assertTrue(m.isEnabled());
        // Reads the still-open screen, so the button label must refresh without reopening.
        assertTrue(run("screen").contains("[widget] Power: ON"), "the open screen updates");

        run("close", "give blockbyte:overclock_module", "hold blockbyte:overclock_module");
        // The install message reports the used slots against the tier's maximum, and the held
        // module is consumed.
        assertTrue(run("use 3 1 0").contains("Installed Overclock Module (1/" + m.getMaxSlots() + " slots)"));
        assertEquals(List.of(ModuleType.OVERCLOCK), m.getInstalledModules());
        assertTrue(console.player.getMainHandItem().isEmpty());

        run("break 3 1 0");
        // Breaking the miner drops its installed module as an item entity in the world.
        assertTrue(level().hostEntities().stream().anyMatch(
                e -> e instanceof ItemEntity i && i.getItem().getHoverName().getString().equals("Overclock Module")));
    }

    @Test
    void job13_chipPressByHandAndByItsScreenButtons() {
        put("blockbyte:chip_press", 3, 1, 0);
        // Held coal goes into the fuel slot and held quartz becomes the press input.
        assertTrue(run("give minecraft:coal 2", "hold minecraft:coal", "use 3 1 0").contains("Loaded fuel into Chip Press (2)"));
        assertTrue(run("give minecraft:quartz", "hold minecraft:quartz", "use 3 1 0").contains("Inserted item to press: Quartz (x1)"));
        run("tick 20");
        // An empty-hand use collects the finished output. That text is checked at the end of the
        // test.
        String collected = run("hold empty", "use 3 1 0");

        // Sneaking with an empty hand opens the press screen instead of collecting.
        run("give minecraft:copper_ingot 2", "give minecraft:coal 3", "hold empty", "sneak on");
        assertTrue(run("use 3 1 0").contains("[screen] ChipPressScreen"));
        // The + Fuel and + Item buttons pull coal and copper from the inventory. After 40 ticks,
        // Collect moves the output into the inventory.
        run("sneak off", "click + Fuel", "click + Item", "tick 40", "click Collect");
        ChipPressBlockEntity press = be(3, 1, 0);
        assertEquals(4, press.getFuel().getCount());
        assertEquals(13, press.getHydraulicStrokes());
        String inv = run("inventory");
        // The two copper ingots became two Blank PCBs, and the Silicon Wafer is the one collected
        // by hand from the quartz.
        assertTrue(inv.contains("Blank PCB x2") && inv.contains("Silicon Wafer x1"), inv);
        assertTrue(collected.contains("Collected 1x Silicon Wafer!"), collected);
    }

    @Test
    void job14_generatorBurnsAddsItsWattsAndGivesTheBucketBack() {
        put("blockbyte:mining_controller", 2, 1, 0);
        put("blockbyte:basic_generator", 3, 1, 0);
        // The lava bucket enters the generator through a simulated hopper from the north.
        run("give minecraft:lava_bucket", "hold minecraft:lava_bucket", "hopper in 3 1 0 north", "tick 20");
        BasicGeneratorBlockEntity gen = be(3, 1, 0);
        assertTrue(state(3, 1, 0).getValue(BasicGeneratorBlock.LIT));
        // The adjacent controller counts the burning generator's 250 W.
        assertEquals(250.0, this.<MiningControllerBlockEntity>be(2, 1, 0).getConnectedGeneratorWatts());
        // Burning the lava leaves an empty bucket that a hopper can pull back out.
        assertTrue(run("hopper out 3 1 0 north").contains("pulled Bucket x1"));
        assertTrue(run("give minecraft:coal 3", "hold minecraft:coal", "use 3 1 0").contains("Loaded fuel into Generator (3)"));
        // Coal used by hand fills the fuel slot with all three pieces.
        assertEquals(3, gen.getFuel().getCount());
    }

    @Test
    void job15_batteryStoresSurplusCoversDeficitAndShowsItsLevel() {
        put("blockbyte:mining_controller", 2, 1, 0);
        put("blockbyte:basic_generator", 3, 1, 0);
        put("blockbyte:crypto_miner", 2, 2, 0);
        put("blockbyte:battery_cabinet", 1, 1, 0);
        // One tick lets the generator start burning before the miner is switched on.
        run("give minecraft:coal", "hold minecraft:coal", "use 3 1 0", "tick 1");
        powerOn(2, 2, 0);
        MiningControllerBlockEntity c = be(2, 1, 0);
        BatteryCabinetBlockEntity bat = be(1, 1, 0);
        long cash = BlockByteBank.getCash(me());
        onlineSeconds(c, 3);
        // Each online second stores the surplus of 250 W supply less 40 W draw, so 3 × 210 = 630
        // J.
        assertEquals(3 * (250 - 40), bat.getStoredJoules(), 1e-9);

        run("break 3 1 0");
        // With the generator broken, one second of the 40 W draw comes out of the battery: 630 −
        // 40 = 590 J.
        onlineSeconds(c, 1);
        assertEquals(3 * 210 - 40, bat.getStoredJoules(), 1e-9);
        assertEquals(cash, BlockByteBank.getCash(me()), "the battery, not cash, covered the deficit");

        bat.charge(300_000);
        run("tick 20");
        // After a large charge, the cabinet's CHARGE_LEVEL block state updates within one second.
        assertEquals(3, state(1, 1, 0).getValue(BatteryCabinetBlock.CHARGE_LEVEL));
    }

    @Test
    void job16_terminalOpensTheExchangeScreen() {
        put("blockbyte:exchange_terminal", 3, 1, 0);
        assertTrue(run("hold empty", "use 3 1 0").contains("[screen] ExchangeTerminalScreen"));
    }

    @Test
    void job17_wrenchRotatesEachFacingBlockAndDismantlesIt() {
        run("give blockbyte:network_wrench");
        for (String[] block : new String[][] {{"crypto_miner", "Crypto Miner (T1)"}, {"basic_generator", "Basic Generator"},
                {"exchange_terminal", "Exchange Terminal"}, {"chip_press", "Chip Press"}}) {
            String id = block[0];
            put("blockbyte:" + id, 3, 1, 0);
            // Blocks placed by the console face north, so one wrench use must turn them east.
            assertEquals(Direction.NORTH, state(3, 1, 0).getValue(HorizontalDirectionalBlock.FACING));
            assertTrue(run("hold blockbyte:network_wrench", "use 3 1 0").contains("Rotated to: EAST"), id);
            assertEquals(Direction.EAST, state(3, 1, 0).getValue(HorizontalDirectionalBlock.FACING), id);
            // Sneak-use with the wrench dismantles the block straight into the inventory under its
            // item name.
            run("sneak on", "use 3 1 0", "sneak off");
            assertTrue(state(3, 1, 0).isAir(), id);
            assertTrue(run("inventory").contains(block[1] + " x1"), id);
        }
    }
}
