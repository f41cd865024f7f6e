/*
 * Runs chat commands through the console as Steve, and as a second player Alex where needed, then
 * checks the printed text and the bank and team state. It covers the portfolio summary,
 * withdrawing cash into a voucher, team commands with owner-only checks, admin commands that need
 * operator level, and the /bby alias. Command arguments are whole BCE, while balances are cents,
 * so withdrawing 4 moves 400.
 */
package com.example.blockbyte;

import com.example.blockbyte.config.BlockByteConfig;
import com.example.blockbyte.economy.BlockByteBank;
import com.example.blockbyte.network.MiningTeamManager;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Jobs 5-9: the /blockbyte commands and the /bby alias. */
class CommandJobsTest extends EconomyTestBase {

    @Test
    void job5PortfolioShowsBalancesPriceEventAndTeam() {
        // 123456 cents prints as 1234.56 BCE, and BBY "1.5" prints with six decimals.
        setCash(me(), 123456);
        setBby(me(), "1.5");
        String out = run("/blockbyte");
        assertTrue(out.contains("BlockByte (BBY): 1.500000 BBY"), out);
        assertTrue(out.contains("BlockCash: 1234.56 BCE"), out);
        // The base class saves the market as NORMAL at 40,000 BCE, so the price and event lines
        // are fixed.
        assertTrue(out.contains("Market Price: 40,000.00 BCE / BBY"), out);
        assertTrue(out.contains("Market Event: NORMAL"), out);
        // The team line is missing until a team exists; creating one makes Steve its only member
        // and OWNER.
        assertFalse(out.contains("Mining Team:"), out);
        assertTrue(run("/blockbyte team create Deep Core", "/blockbyte").contains("Mining Team: Deep Core (OWNER, 1 members)"));
    }

    @Test
    void job6WithdrawMakesVoucherAndRefusesShortBalance() {
        setCash(me(), 1000);
        assertTrue(run("/blockbyte withdraw 4").contains("Withdrew 4 BCE into a physical Cash Voucher!"));
        // 1000 − 400 = 600 cents left.
        assertEquals(600, BlockByteBank.getCash(me()));
        assertTrue(run("hold blockbyte:cash_voucher", "tooltip").contains("Value: 4.00 BCE"));
        // 7 BCE is 700 cents, more than the 600 held, so the command is refused; the balance and
        // the single voucher are unchanged.
        assertTrue(run("/blockbyte withdraw 7").contains("Insufficient BlockCash! Balance: 6.00 BCE"));
        assertEquals(600, BlockByteBank.getCash(me()));
        assertEquals(1, count("blockbyte:cash_voucher"));
    }

    @Test
    void job7TeamCommandsWithOwnerChecks() {
        // "join" makes Alex the acting player, so "switch" returns control to Steve.
        run("join Alex", "switch Steve");
        // All five commands run while Steve has no team; role and kick answer with the owner-only
        // message instead of a no-team message.
        String none = run("/blockbyte team info", "/blockbyte team leave", "/blockbyte team add Alex",
                "/blockbyte team role Alex viewer", "/blockbyte team kick Alex");
        assertTrue(none.contains("You are not currently in any mining team."), none);
        // leave's wording differs from info's, so both are checked.
        assertTrue(none.contains("You are not currently in a team."), none);
        assertTrue(none.contains("You are not in a team! Use '/blockbyte team create <name>' first."), none);
        assertTrue(none.contains("Only the team owner can assign roles."), none);
        assertTrue(none.contains("Only the team owner can remove members."), none);

        String made = run("/blockbyte team create Diggers", "/blockbyte team add Alex", "/blockbyte team role Alex technician");
        assertTrue(made.contains("Created mining team: Diggers!"), made);
        // Alex's chat line shows up in the same output, prefixed with his name.
        assertTrue(made.contains("(Alex) [chat] ✔ You have been added to mining team Diggers by Steve!"), made);
        assertTrue(made.contains("Set Alex's role to TECHNICIAN"), made);
        assertEquals(MiningTeamManager.TeamRole.TECHNICIAN, MiningTeamManager.getRole(uuid("Alex")));
        String refused = run("/blockbyte team role Alex boss", "/blockbyte team role Alex owner", "/blockbyte team kick Steve", "/blockbyte team info");
        assertTrue(refused.contains("Invalid role! Valid roles: OPERATOR, TECHNICIAN, VIEWER"), refused);
        assertTrue(refused.contains("Cannot assign duplicate Owner role."), refused);
        assertTrue(refused.contains("You cannot kick yourself!"), refused);
        // Steve and Alex make two members.
        assertTrue(refused.contains("=== Mining Team: Diggers ===") && refused.contains("Members: 2 registered operators"), refused);
        assertEquals(MiningTeamManager.TeamRole.TECHNICIAN, MiningTeamManager.getRole(uuid("Alex")));

        // Alex, a TECHNICIAN, is refused by all three owner-only commands.
        String alex = run("switch Alex", "/blockbyte team add Steve", "/blockbyte team kick Steve", "/blockbyte team role Steve viewer");
        assertTrue(alex.contains("Only the team owner can add members."), alex);
        assertTrue(alex.contains("Only the team owner can remove members."), alex);
        assertTrue(alex.contains("Only the team owner can assign roles."), alex);

        // Kicking Alex prints a message to each player and clears his team.
        String kicked = run("switch Steve", "/blockbyte team kick Alex");
        assertTrue(kicked.contains("Removed Alex from team Diggers.") && kicked.contains("(Alex) [chat] You were removed from team Diggers."), kicked);
        assertNull(MiningTeamManager.getTeamForPlayer(uuid("Alex")));
        // Leaving works for the owner too, after which Steve has no team.
        assertTrue(run("/blockbyte team leave").contains("You left team Diggers."));
        assertNull(MiningTeamManager.getTeamForPlayer(me()));
    }

    @Test
    void job8AdminCommandsNeedPermissionLevelTwo() throws Exception {
        run("join Alex", "switch Steve");
        long alexCash = BlockByteBank.getCash(uuid("Alex"));
        // Without operator level, the admin branch does not parse, so the command fails with the
        // generic argument error and no cash moves.
        assertTrue(run("/blockbyte admin give Alex 10").contains("Incorrect argument for command"));
        assertEquals(alexCash, BlockByteBank.getCash(uuid("Alex")));

        String out = run("op Steve", "/blockbyte admin give Alex 10", "/blockbyte admin event bull_run", "/blockbyte admin event boom");
        assertTrue(out.contains("Gave 10 BCE to Alex"), out);
        // "give Alex 10" means 10 BCE, so 1000 cents are added.
        assertEquals(alexCash + 1000, BlockByteBank.getCash(uuid("Alex")));
        // The event name is accepted in lower case, and the event is broadcast to chat.
        assertTrue(out.contains("Triggered market event: BULL_RUN") && out.contains("[chat] 🚀 BULL RUN: Heavy buying! Spot surging!"), out);
        assertTrue(run("/blockbyte").contains("Market Event: BULL_RUN"));
        // "boom" is refused, and the reply lists the five valid events.
        assertTrue(out.contains("Invalid event! Options: NORMAL, BULL_RUN, MARKET_CRASH, TECH_SHORTAGE, ENERGY_CRISIS"), out);

        Path config = FMLPaths.CONFIGDIR.get().resolve("blockbyte.json");
        try {
            Files.createDirectories(config.getParent());
            // Only startingCash is written; the reload must pick it up from the config folder.
            Files.writeString(config, "{\"startingCash\": 4242}");
            assertTrue(run("/blockbyte admin reload").contains("BlockByte configuration reloaded!"));
            assertEquals(4242, BlockByteConfig.get().startingCash);
        } finally {
            // Deleting the file and loading again keeps 4242 from carrying into later tests.
            Files.deleteIfExists(config);
            BlockByteConfig.load();
        }
    }

    @Test
    void job9BbyAliasRunsSubcommands() {
        setCash(me(), 500);
        assertTrue(run("/bby withdraw 2").contains("Withdrew 2 BCE into a physical Cash Voucher!"));
        // 500 cents minus 2 BCE (200 cents) leaves 300, the same as /blockbyte withdraw.
        assertEquals(300, BlockByteBank.getCash(me()));
        assertTrue(run("/bby team info").contains("You are not currently in any mining team."));
    }
}
