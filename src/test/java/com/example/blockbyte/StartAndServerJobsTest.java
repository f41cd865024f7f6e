/*
 * Drives a console-hosted server through the mod's start-up and server-side jobs: registry and
 * payload counts after load, a JSON config written with defaults and then merged, block entities
 * and world data files surviving restarts, the first-join sync with its guide item, and periodic
 * tick work on the market, contracts and halving. Each test builds state with console commands
 * passed to run, or with static calls on the bank and market. It then checks console text, block
 * entities or static state. Client fields are first set to sentinel values, so a later match shows
 * that a sync happened.
 */
package com.example.blockbyte;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.blockbyte.blocks.entity.BasicGeneratorBlockEntity;
import com.example.blockbyte.blocks.entity.BatteryCabinetBlockEntity;
import com.example.blockbyte.blocks.entity.ChipPressBlockEntity;
import com.example.blockbyte.blocks.entity.CryptoMinerBlockEntity;
import com.example.blockbyte.blocks.entity.MiningControllerBlockEntity;
import com.example.blockbyte.client.BlockByteClientState;
import com.example.blockbyte.config.BlockByteConfig;
import com.example.blockbyte.economy.BlockByteBank;
import com.example.blockbyte.economy.MarketSimulation;
import com.example.blockbyte.items.UpgradeModuleItem.ModuleType;
import com.example.blockbyte.network.MiningTeamManager;
import host.Console;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** Jobs 1-4: loading, persistence, first join and the server's periodic work. */
class StartAndServerJobsTest extends MachineTestBase {

    /**
     * Counts only the keys in the blockbyte namespace, so vanilla entries in the same registry are
     * ignored.
     */
    private static long blockbyte(Registry<?> registry) {
        return registry.keySet().stream().filter(k -> k.getNamespace().equals("blockbyte")).count();
    }

    @Test
    void job1_loadRegistersContentAndTheConfigIsWrittenThenRead() throws Exception {
        // Expected counts in list order are 10 blocks, 35 items, 5 block entity types and 1
        // creative tab; comparing whole lists reports all four on a mismatch.
        assertEquals(List.of(10L, 35L, 5L, 1L), List.of(blockbyte(BuiltInRegistries.BLOCK), blockbyte(BuiltInRegistries.ITEM),
                blockbyte(BuiltInRegistries.BLOCK_ENTITY_TYPE), blockbyte(BuiltInRegistries.CREATIVE_MODE_TAB)));
        assertEquals(List.of(6, 8), List.of(NetworkRegistry.TO_CLIENT.size(), NetworkRegistry.TO_SERVER.size()));
        // Dropping the first output line leaves the tab header as element 0, followed by one line
        // per entry.
        List<String> tab = run("tab").lines().skip(1).toList();
        assertEquals("  [tab] BlockByte Exchange", tab.get(0));
        // The 25 + 10 = 35 entries plus the header make 36, which is the same 35 as the item
        // registry count.
        assertEquals(36, tab.size(), "25 items and 10 block items");
        assertTrue(tab.contains("  Quantum Chip") && tab.contains("  Battery Cabinet"));

        // The game directory is saved and pointed at tmp, so config/blockbyte.json is written
        // under the test folder; the finally block restores it.
        Path game = FMLPaths.hostGameDir;
        Path file = tmp.resolve("config/blockbyte.json");
        FMLPaths.hostGameDir = tmp;
        try {
            BlockByteConfig.load();
            assertTrue(Files.readString(file).contains("\"startingCash\": 100000"), "written with defaults");
            // Overwriting the file with a single key makes the second load take
            // basicGeneratorWatts from the file and the other fields from defaults.
            Files.writeString(file, "{\"basicGeneratorWatts\": 300.0}");
            BlockByteConfig.load();
            assertEquals(300.0, BlockByteConfig.get().basicGeneratorWatts);
            assertEquals(100_000L, BlockByteConfig.get().startingCash, "a missing key keeps its default");
        } finally {
            // Deleting the file and loading again before restoring the directory resets the
            // in-memory config to defaults, so later tests do not see 300 W generators.
            Files.deleteIfExists(file);
            BlockByteConfig.load();
            FMLPaths.hostGameDir = game;
        }
    }

    @Test
    void job2_restartKeepsBlockEntitiesAndTheSavedFilesAreLoaded() throws Exception {
        // Gives five block entities state that a fresh one would not have: a powered miner with an
        // overclock module, a chip press with coal fuel and quartz input, a fuelled generator, a
        // charged battery cabinet and an owned controller, plus a team and extra cash.
        put("blockbyte:crypto_miner", 2, 1, 0);
        powerOn(2, 1, 0);
        run("give blockbyte:overclock_module", "hold blockbyte:overclock_module", "use 2 1 0");
        put("blockbyte:chip_press", 4, 1, 0);
        run("give minecraft:coal 5", "hold minecraft:coal", "use 4 1 0", "give minecraft:quartz 7", "hold minecraft:quartz", "use 4 1 0");
        put("blockbyte:basic_generator", 6, 1, 0);
        run("give minecraft:coal 3", "hold minecraft:coal", "use 6 1 0");
        put("blockbyte:battery_cabinet", 8, 1, 0);
        this.<BatteryCabinetBlockEntity>be(8, 1, 0).charge(1234.5);
        put("blockbyte:mining_controller", 2, 1, 3);
        run("hold empty", "sneak on", "use 2 1 3", "sneak off", "/blockbyte team create Diggers");
        UUID me = me();
        BlockByteBank.addCash(me, 4321);
        long cash = BlockByteBank.getCash(me);

        run("restart");
        CryptoMinerBlockEntity miner = be(2, 1, 0);
        assertTrue(miner.isEnabled());
        assertEquals(List.of(ModuleType.OVERCLOCK), miner.getInstalledModules());
        assertEquals(me, miner.getOwnerUuid());
        ChipPressBlockEntity press = be(4, 1, 0);
        assertTrue(press.getFuel().is(Items.COAL) && press.getFuel().getCount() == 5);
        assertTrue(press.getInputItem().is(Items.QUARTZ) && press.getInputItem().getCount() == 7);
        assertEquals(3, this.<BasicGeneratorBlockEntity>be(6, 1, 0).getFuel().getCount());
        assertEquals(1234.5, this.<BatteryCabinetBlockEntity>be(8, 1, 0).getStoredJoules());
        MiningControllerBlockEntity controller = be(2, 1, 3);
        assertFalse(controller.isOnline());
        assertEquals(me, controller.getOwner());
        Path dir = tmp.resolve("world/blockbyte");
        for (String f : List.of("balances", "network", "market", "teams", "research", "contracts")) {
            assertTrue(Files.exists(dir.resolve(f + ".json")), f);
        }

        // What changes after the stop is not saved: the next start reads the files back.
        console.stop();
        // Price and cash are changed only in memory after the stop, and a halving moves the price,
        // as job 4 checks. Equal values after the new Console therefore came from the files.
        double price = MarketSimulation.getCurrentPrice();
        BlockByteBank.addCash(me, 999);
        MarketSimulation.triggerHalving();
        console = new Console(tmp.resolve("world"), new PrintStream(OutputStream.nullOutputStream()));
        assertEquals(cash, BlockByteBank.getCash(me));
        assertEquals(price, MarketSimulation.getCurrentPrice());

        // Another world without saves starts empty.
        console.stop();
        console = new Console(tmp.resolve("other"), new PrintStream(OutputStream.nullOutputStream()));
        assertEquals(BlockByteConfig.get().startingCash, BlockByteBank.getCash(me));
        assertNull(MiningTeamManager.getTeamForPlayer(me));

        // Saves that fail to parse are set aside, not overwritten by the next save.
        console.stop();
        // All six files hold invalid JSON before the start. After the start and a restart, each
        // original text must still be intact in a .json.corrupt copy.
        Path broken = Files.createDirectories(tmp.resolve("broken/blockbyte"));
        List<String> files = List.of("balances", "network", "market", "teams", "research", "contracts");
        for (String f : files) Files.writeString(broken.resolve(f + ".json"), "{broken");
        console = new Console(tmp.resolve("broken"), new PrintStream(OutputStream.nullOutputStream()));
        console.run("restart");
        for (String f : files) assertEquals("{broken", Files.readString(broken.resolve(f + ".json.corrupt")), f);
    }

    @Test
    void job3_firstJoinSyncsTheClientAndGivesTheGuideOnce() {
        // Sentinel values, so a match below shows that the join synced cash and contracts.
        BlockByteClientState.cashCents = -1;
        BlockByteClientState.corporateContracts = List.of();
        String joined = run("join Alex");
        assertTrue(joined.contains("[chat] [BlockByte] Received BlockByte Handbook! Right-click to read"), joined);
        assertEquals(BlockByteBank.getCash(me()), BlockByteClientState.cashCents);
        assertEquals(3, BlockByteClientState.corporateContracts.size());

        // After a restart the guide message must not repeat, and the inventory must list exactly
        // one handbook.
        String restarted = run("restart", "inventory");
        assertFalse(restarted.contains("Received BlockByte Handbook"), restarted);
        assertEquals(1, restarted.lines().filter(l -> l.contains("BlockByte Handbook x1")).count(), restarted);
    }

    @Test
    void job4_serverTicksSyncStepTheMarketRotateContractsAndHalve() throws Exception {
        UUID me = me();
        // Sentinel client values again; 20 ticks must be enough for the periodic sync to overwrite
        // both.
        BlockByteClientState.cashCents = -1;
        BlockByteClientState.chartData = List.of();
        BlockByteBank.addCash(me, 250);
        run("tick 20");
        assertEquals(BlockByteBank.getCash(me), BlockByteClientState.cashCents);
        assertFalse(BlockByteClientState.chartData.isEmpty());

        // After 24000 more ticks the history holds exactly 40 prices, with the newest equal to the
        // current price.
        run("tick 24000");
        List<Double> after = MarketSimulation.getHistoricalPrices();
        assertEquals(40, after.size(), "forty steps, the last 40 points kept");
        assertEquals(MarketSimulation.getCurrentPrice(), after.get(39));
        assertTrue(after.stream().distinct().count() > 1, "the price walks");
        String saved = Files.readString(tmp.resolve("world/blockbyte/market.json"));
        // Either of the last two prices is accepted, so the check holds whether the latest
        // auto-save ran before or after the final market step.
        assertTrue(after.subList(38, 40).stream().anyMatch(p -> saved.contains("\"currentPrice\": " + p)), "auto-saved: " + saved);

        // At 24000 ticks a day, time 2400000 is day 100 and 2424000 is day 101; crossing into day
        // 101 rotates the contracts, and every new id ends in _101.
        run("time 2400000", "tick 600");
        String day101 = run("time 2424000", "tick 600");
        assertTrue(day101.contains("New Corporate Supply Contracts are now available"), day101);
        assertTrue(BlockByteClientState.corporateContracts.stream().allMatch(c -> c.id().endsWith("_101")));

        int halvings = BlockByteBank.getHalvingCount();
        double price = MarketSimulation.getCurrentPrice();
        while (BlockByteBank.getHalvingCount() == halvings) BlockByteBank.recordBlockMined(console.server);
        assertTrue(run("sneak off").contains("[BLOCKBYTE HALVING] Blockchain reached block height"));
        // A halving multiplies the price by 1.4, rounds it to cents and caps it at 95000. From
        // 40000.00 that gives 56000.00, while 70000.00 would give 98000.00 and be capped.
        assertEquals(Math.min(95000.0, Math.round(price * 1.4 * 100.0) / 100.0), MarketSimulation.getCurrentPrice());
        assertEquals(1000, BlockByteBank.getBlocksUntilHalving());
    }
}
