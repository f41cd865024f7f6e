/*
 * Drives the game through the console helper `run` and checks its text output and the bank
 * balances. Five item behaviours are covered: the cash voucher round trip, the guide book's tabbed
 * screen, the hardware wallet opening the exchange screen, item tooltip lines, and the loot pools
 * the mod adds to four vanilla chest tables. Each test issues commands such as give, hold, use,
 * tooltip or loot, then reads back the printed output, `BlockByteBank` balances, inventory counts
 * or the client screen.
 */
package com.example.blockbyte;

import com.example.blockbyte.economy.BlockByteBank;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/** Jobs 24-28: the voucher, guide book and hardware wallet items, tooltips and chest loot. */
class ItemsAndWorldJobsTest extends EconomyTestBase {

    @Test
    void job24VoucherDepositsItsAmount() {
        // Cash is kept in hundredths, so 5000 is 50.00 BCE and withdrawing 25 BCE leaves 2500.
        setCash(me(), 5000);
        run("/blockbyte withdraw 25");
        assertEquals(2500, BlockByteBank.getCash(me()));
        // The withdrawn voucher carries its 25.00 BCE. Using it puts the 2500 back and consumes
        // the item, as the next two asserts check.
        assertTrue(run("hold blockbyte:cash_voucher", "use").contains("Deposited 25.00 BCE into your account!"));
        assertEquals(5000, BlockByteBank.getCash(me()));
        assertEquals(0, count("blockbyte:cash_voucher"));

        // A voucher without an amount deposits nothing and stays in the hand.
        String blank = run("give blockbyte:cash_voucher", "hold blockbyte:cash_voucher", "use");
        // The output is passed as the failure message so a wrong deposit shows what was printed.
        assertFalse(blank.contains("Deposited"), blank);
        assertEquals(5000, BlockByteBank.getCash(me()));
        assertEquals(1, count("blockbyte:cash_voucher"));
    }

    @Test
    void job25GuideBookOpensTheSevenTabHandbook() {
        String book = run("hold blockbyte:guide_book", "use");
        // The handbook opens on tab 1, so Getting Started must already be on screen before any
        // click.
        assertTrue(book.contains("[screen] GuideBookScreen") && book.contains("BLOCKBYTE HANDBOOK") && book.contains("◆ 1. Getting Started"), book);
        // Maps each tab button label to the one heading its page must show.
        Map<String, String> pages = Map.of("Press", "◆ 2. Hydraulic Press", "Power", "◆ 3. Power Grid", "Cool", "◆ 4. Thermal Physics",
                "Parts", "◆ 5. Hardware Upgrades", "Tech", "◆ 6. Engineering XP", "Trade", "◆ 7. Exchange & Trade", "Start", "◆ 1. Getting Started");
        // Start is clicked last, so returning to the first page is checked after every other tab
        // has been shown.
        for (String tab : List.of("Press", "Power", "Cool", "Parts", "Tech", "Trade", "Start")) {
            String page = run("click " + tab, "screen");
            assertTrue(page.contains(pages.get(tab)), tab + ": " + page);
            // Every other heading must be absent, which catches pages that stack instead of
            // replacing each other.
            pages.values().stream().filter(h -> !h.equals(pages.get(tab))).forEach(h -> assertFalse(page.contains(h), tab + " shows " + h));
        }
        run("click Close");
        // Close must clear the client screen to null rather than leave the book open.
        assertNull(net.minecraft.client.Minecraft.getInstance().screen);
    }

    @Test
    void job26HardwareWalletOpensTheTerminalAnywhere() {
        String out = run("give blockbyte:hardware_wallet", "hold blockbyte:hardware_wallet", "use");
        assertTrue(out.contains("[screen] ExchangeTerminalScreen") && out.contains("BLOCKBYTE EXCHANGE"), out);
        // Using the wallet must not consume it, unlike the voucher.
        assertEquals(1, count("blockbyte:hardware_wallet"));
    }

    @Test
    void job27TooltipsOfModulesWrenchSalvageAndVoucher() {
        // Each list is a subset of the tooltip. Lines not listed may also appear.
        Map<String, List<String>> lines = Map.of(
                "blockbyte:overclock_module", List.of("Hardware Expansion Module", "✦ +20% Hashrate, +30% Watts", "Right-click on a Crypto Miner to install."),
                "blockbyte:efficiency_module", List.of("✦ -15% Watts, -5°C Operating Heat"),
                "blockbyte:cryo_cooling_module", List.of("✦ -20°C Operating Temperature"),
                "blockbyte:hash_optimizer_module", List.of("✦ +10% Block Mining Payout Yield"),
                "blockbyte:reliability_module", List.of("✦ Thermal throttle protection up to 105°C"),
                "blockbyte:network_wrench", List.of("Precision network engineering multitool.", "Right-Click: Rotate machine facing.",
                        "Shift + Right-Click: Instant 1-click dismantle to inventory."),
                "blockbyte:thermal_gel", List.of("High-performance conductive cooling paste.", "Salvage material: sell it at the Exchange Terminal."),
                "blockbyte:conductive_alloy", List.of("Superconducting alloy extracted from ancient machinery."),
                "blockbyte:quantum_fragment", List.of("Unstable exotic matter resonating with zero-point flux."),
                "blockbyte:high_purity_silicon", List.of("Ultra-pure monocrystalline semiconductor silicon."));
        lines.forEach((item, expected) -> {
            String tip = run("give " + item, "hold " + item, "tooltip");
            // Tooltip lines print indented by two spaces and end in a newline, so this matches a
            // line ending exactly in the expected text.
            expected.forEach(l -> assertTrue(tip.contains("  " + l + "\n"), item + " lacks " + l + ": " + tip));
        });
        // A fresh voucher is made here because the tooltip shows the amount stored on the item:
        // withdrawing 3 BCE must read 3.00 BCE.
        run("/blockbyte withdraw 3");
        String tip = run("hold blockbyte:cash_voucher", "tooltip");
        assertTrue(tip.contains("  Value: 3.00 BCE\n") && tip.contains("  Right-click to deposit into your account.\n"), tip);
    }

    @Test
    void job28ChestsRollTheirBlockBytePools() {
        // The shallow tables share one salvage pool and the deep tables share one rare pool.
        Set<String> salvage = Set.of("Thermal Gel", "Conductive Alloy", "High-Purity Silicon", "Overclock Module", "Maintenance Kit");
        Set<String> rare = Set.of("Quantum Fragment", "Cryo Cooling Module", "Hash Optimizer Module", "Reliability Module");
        Map<String, Set<String>> pools = Map.of("chests/simple_dungeon", salvage, "chests/abandoned_mineshaft", salvage,
                "chests/ancient_city", rare, "chests/end_city_treasure", rare);
        pools.forEach((table, pool) -> {
            // Loot is random, so each table is rolled 20 times to make a stray item likely to show
            // up.
            for (int roll = 0; roll < 20; roll++) {
                // The first line of the loot output is skipped, and each remaining line is one
                // stack, stripped of its indent.
                List<String> items = run("loot minecraft:" + table).lines().skip(1).map(String::strip).toList();
                assertTrue(items.size() >= 1 && items.size() <= 2, table + ": " + items);
                // Each roll yields one or two stacks of exactly one item. Removing the three
                // characters of " x1" leaves the display name, which must be in that table's pool.
                items.forEach(i -> assertTrue(i.endsWith(" x1") && pool.contains(i.substring(0, i.length() - 3)), table + " rolled " + i));
            }
        });
    }
}
