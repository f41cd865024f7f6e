/*
 * Opens an exchange terminal placed in the test world and clicks through its tabs by button label,
 * as a player would. After each action it checks the screen text printed on the console and the
 * bank, inventory and research state. Balances are set through setCash or setBby first, so the
 * amounts on screen and in messages can be worked out exactly.
 */
package com.example.blockbyte;

import com.example.blockbyte.economy.BlockByteBank;
import com.example.blockbyte.economy.ShopCatalog;
import com.example.blockbyte.progression.ResearchManager;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Locale;

import static org.junit.jupiter.api.Assertions.*;

/** Jobs 18-23: the exchange terminal screen's six tabs, driven by clicks as a player would. */
class TerminalJobsTest extends EconomyTestBase {

    /**
     * Places a terminal at 1 0 0 and uses it with an empty hand. The returned output is the first
     * screen, which job18 reads.
     */
    private String openTerminal() {
        return run("give blockbyte:exchange_terminal", "hold blockbyte:exchange_terminal", "place 1 0 0", "hold empty", "use 1 0 0");
    }

    /**
     * Formats cents as a two-decimal amount with Locale.US, so the separator is a dot whatever the
     * default locale; for example, 1234 gives 12.34.
     */
    private static String bce(long cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    @Test
    void job18MarketTabShowsMarketAndSellsShares() throws Exception {
        // Saving and reloading block height 1990 makes the halving line read "in 10 blks".
        Files.writeString(modDir.resolve("network.json"), "{\"blockHeight\":1990,\"networkDifficulty\":100.0}");
        BlockByteBank.load();
        setBby(me(), "2");
        setCash(me(), 0);
        String screen = openTerminal();
        for (String s : new String[]{"Normal Market Conditions", "Spot: 40000.00 BCE", "+0.00% ▲", "Halving: in 10 blks", "0.00 BCE | 2.0000 BBY"}) {
            assertTrue(screen.contains(s), s + " in " + screen);
        }
        // At 40000 BCE, selling half of 2 BBY pays 40000.00 BCE, which is 4,000,000 cents.
        String sold = run("click Sell 50%");
        assertTrue(sold.contains("Sold 1.000000 BBY for 40000.00 BCE!") && sold.contains("+15 Engineering XP (BBY Liquidation)"), sold);
        assertEquals(4_000_000, BlockByteBank.getCash(me()));
        // Percentages apply to the amount held now. 25% of 1 BBY leaves 0.75, 75% of that leaves
        // 0.1875, and 100% sells the rest, for 80000.00 BCE in all from 2 BBY.
        run("click Sell 25%");
        assertEquals(new BigDecimal("0.750000"), BlockByteBank.getBby(me()));
        run("click Sell 75%", "click Sell 100%");
        assertEquals(new BigDecimal("0.000000"), BlockByteBank.getBby(me()));
        assertEquals(8_000_000, BlockByteBank.getCash(me()));

        setBby(me(), "2");
        BlockByteBank.deductBby(me(), new BigDecimal("2")); // spent elsewhere; the client still shows 2 BBY
        // The server checks the bank balance, not the figure the screen shows, so the sale is
        // refused.
        assertTrue(run("click Sell 100%").contains("Insufficient BBY balance!"));
        assertEquals(8_000_000, BlockByteBank.getCash(me()));
    }

    @Test
    void job19CatalogFiltersScrollsBuysAndSells() {
        setCash(me(), 1_000_000);
        openTerminal();
        // The Catalog filter's first view includes the wafer and the advanced chip but not the
        // cryo chip. Scrolling by -1 brings the cryo chip in and pushes the wafer out.
        String list = run("click Catalog", "screen");
        assertTrue(list.contains("Silicon Wafer") && list.contains("Advanced Chip") && !list.contains("Cryo Chip"), list);
        list = run("scroll -1", "screen");
        assertTrue(list.contains("Cryo Chip") && !list.contains("Silicon Wafer"), list);
        list = run("click Salvage", "screen");
        assertTrue(list.contains("Thermal Gel") && list.contains("Quantum Fragment") && !list.contains("Coal"), list);
        list = run("click All", "type iron", "screen");
        assertTrue(list.contains("Iron Ingot") && !list.contains("Coal"), list);

        long buy = ShopCatalog.getEffectiveBuyPrice("minecraft:iron_ingot", me());
        // x8 buys eight at the effective buy price, and the message shows 8 × buy formatted by
        // bce.
        assertTrue(run("click x8").contains("Purchased 8x Iron Ingot for " + bce(8 * buy) + " BCE"));
        assertEquals(8, count("minecraft:iron_ingot"));
        assertEquals(1_000_000 - 8 * buy, BlockByteBank.getCash(me()));

        long cash = BlockByteBank.getCash(me());
        long sell = ShopCatalog.getEffectiveSellPrice("minecraft:iron_ingot", me());
        // Clicking [BUY] swaps in the sell buttons. S8 sells all eight back at the effective sell
        // price, and S1 then finds none to sell.
        assertTrue(run("click [BUY]", "click S8").contains("Sold 8x Iron Ingot for " + bce(8 * sell) + " BCE"));
        assertEquals(0, count("minecraft:iron_ingot"));
        assertEquals(cash + 8 * sell, BlockByteBank.getCash(me()));
        assertTrue(run("click S1").contains("Not enough Iron Ingot to sell! Have: 0, Need: 1"));

        setCash(me(), 100);
        // Back in buy mode, 64 ingots cost more than the 100 cents held, so nothing is bought or
        // charged.
        assertTrue(run("click [SELL]", "click x64").contains("Insufficient BlockCash!"));
        assertEquals(0, count("minecraft:iron_ingot"));
        assertEquals(100, BlockByteBank.getCash(me()));
    }

    @Test
    void job20PowerGridTabShowsTelemetryAndSupply() {
        // Builds a controller at 2 0 0, a miner beside it and a coal-fed generator above it. It
        // then clicks the miner's Power: OFF button and lets 40 ticks pass before the grid is
        // read.
        run("give blockbyte:mining_controller", "give blockbyte:crypto_miner", "give blockbyte:basic_generator", "give minecraft:coal 16",
                "hold blockbyte:mining_controller", "place 2 0 0", "hold blockbyte:crypto_miner", "place 3 0 0",
                "hold blockbyte:basic_generator", "place 2 1 0", "hold minecraft:coal", "use 2 1 0",
                "hold empty", "use 3 0 0", "click Power: OFF", "close", "tick 40");
        openTerminal();
        String grid = run("click Power Grid", "screen");
        for (String s : new String[]{"Miners: 1", "Power: 40 W", "Generators: 250 W", "Status: 100% OFF-GRID (Zero fee)"}) {
            assertTrue(grid.contains(s), s + " in " + grid);
        }
        // The hashrate must start with a nonzero digit, which only a running miner gives.
        assertTrue(grid.matches("(?s).*Hash: [1-9][0-9.]* MH/s.*"), grid);
    }

    @Test
    void job21ResearchTabUnlocksANode() {
        // 120 XP shows as level 2, and unlocking the 100 XP node leaves 20.
        ResearchManager.addXp(console.player, 120, "Test");
        openTerminal();
        String tab = run("click Research", "screen");
        assertTrue(tab.contains("Eng. Lv. 2 | XP: 120") && tab.contains("[MIN] Mining Efficiency I") && tab.contains("Cost: 100 XP"), tab);
        assertTrue(run("click Unlock").contains("Researched: Mining Efficiency I - +10% miner hashrate."));
        assertTrue(ResearchManager.hasUnlocked(me(), "mining_eff_1"));
        assertEquals(20, ResearchManager.getEffectiveProfile(me()).xp);
        tab = run("screen");
        assertTrue(tab.contains("✔ [MIN] Mining Efficiency I") && tab.contains("Researched") && tab.contains("XP: 20"), tab);
    }

    @Test
    void job22ContractsTabFulfillsAContract() {
        setCash(me(), 0);
        // These are the goods the Hyperion contract uses. After fulfilling it, all of them are
        // gone and the contract has paid 115.00 BCE (11500 cents) and 150 XP.
        run("give minecraft:coal 32", "give minecraft:copper_ingot 16", "give minecraft:iron_ingot 8");
        openTerminal();
        String tab = run("click Contracts", "screen");
        assertTrue(tab.contains("[Hyperion] Power Grid Infra") && tab.contains("+115.00 BCE | +150 XP") && tab.contains("[Aether] Avionics Circuits"), tab);
        String done = run("click Fulfill");
        assertTrue(done.contains("[Hyperion] ✔ Contract Fulfilled: Power Grid Infra (+115.00 BCE, +150 XP)"), done);
        assertEquals(0, count("minecraft:coal") + count("minecraft:copper_ingot") + count("minecraft:iron_ingot"));
        assertEquals(11500, BlockByteBank.getCash(me()));
        assertEquals(150, ResearchManager.getEffectiveProfile(me()).xp);
        tab = run("screen");
        assertTrue(tab.contains("✔ FULFILLED"), tab);
        // The next Fulfill reaches a tier 2 contract, which is refused without the certification
        // research.
        assertTrue(run("click Fulfill").contains("Requires 'Corporate Certification' research to claim Tier 2 contracts!"));
    }

    @Test
    void job23VouchersTabWithdrawsNotes() {
        // 70000 cents less 10 + 50 + 100 + 500 BCE (66000 cents) leaves 4000 cents, or 40.00 BCE,
        // too little for another 50 BCE note.
        setCash(me(), 70_000);
        openTerminal();
        String out = run("click Vouchers", "click 10 BCE Note", "click 50 BCE Note", "click 100 BCE Note", "click 500 BCE Note");
        for (String s : new String[]{"10.00", "50.00", "100.00", "500.00"}) {
            assertTrue(out.contains("Withdrew " + s + " BCE into Cash Voucher!"), s + " in " + out);
        }
        assertEquals(4, count("blockbyte:cash_voucher"));
        assertEquals(4_000, BlockByteBank.getCash(me()));
        assertTrue(run("click 50 BCE Note").contains("Insufficient balance for withdrawal!"));
        assertEquals(4, count("blockbyte:cash_voucher"));
    }
}
