/*
 * Checks ResearchManager through the network payloads a client sends: a node unlocks only if it
 * exists, its prerequisite is held and the XP covers its cost. Team members share one XP pool and
 * one set of unlocks, which they lose on leaving. Unlocked effects change a placed miner's
 * hashrate, the cash paid for selling BBY and the shop's diamond prices. XP is read from the
 * effective profile, so it is the team's pool whenever the player is in a team.
 */
package com.example.blockbyte;

import com.example.blockbyte.blocks.entity.CryptoMinerBlockEntity;
import com.example.blockbyte.economy.BlockByteBank;
import com.example.blockbyte.economy.ShopCatalog;
import com.example.blockbyte.network.payloads.ResearchActionPayload;
import com.example.blockbyte.network.payloads.SellBbyPayload;
import com.example.blockbyte.progression.ResearchManager;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** ResearchManager: prerequisites and costs, a team's shared XP, and where the effects land. */
class ResearchRulesTest extends EconomyTestBase {

    private long xp() {
        return ResearchManager.getEffectiveProfile(me()).xp;
    }

    @Test
    void unlockNeedsAKnownNodeItsPrerequisiteAndItsCost() {
        ResearchManager.addXp(console.player, 300, "Test");
        assertTrue(send(new ResearchActionPayload("mining_eff_2")).contains("Requires prerequisite: Mining Efficiency I"));
        // An unknown node id is refused and costs nothing.
        assertFalse(send(new ResearchActionPayload("warp_drive")).contains("Researched"));
        assertEquals(300, xp());
        assertTrue(send(new ResearchActionPayload("mining_eff_1")).contains("Researched: Mining Efficiency I"));
        assertEquals(200, xp());
        assertTrue(send(new ResearchActionPayload("mining_eff_1")).contains("Technology already researched!"));
        // Mining Efficiency II needs 250, more than the 200 left, so nothing is spent.
        assertTrue(send(new ResearchActionPayload("mining_eff_2")).contains("Insufficient XP! Need 250 XP (have 200)"));
        assertEquals(200, xp());
        assertFalse(ResearchManager.hasUnlocked(me(), "mining_eff_2"));
        // Lifetime XP keeps the 300 earned even after spending.
        assertEquals(300, ResearchManager.getEffectiveProfile(me()).lifetimeXp);
    }

    @Test
    void aTeamEarnsAndSpendsOneXpPool() {
        // Steve is the acting player, creates the team and adds Alex.
        run("join Alex", "switch Steve", "/blockbyte team create Lab", "/blockbyte team add Alex");
        ResearchManager.addXp(console.server.getPlayerList().getPlayerByName("Alex"), 100, "Test");
        // XP given to Alex shows in Steve's profile because both read the team pool.
        assertEquals(100, xp());
        send(new ResearchActionPayload("smart_grid"));
        // Steve's purchase unlocks the node for Alex and spends the whole 100 XP pool.
        assertTrue(ResearchManager.hasUnlocked(uuid("Alex"), "smart_grid"));
        assertEquals(0, ResearchManager.getEffectiveProfile(uuid("Alex")).xp);
        run("switch Alex", "/blockbyte team leave");
        // After leaving, Alex no longer sees the team's unlocks.
        assertFalse(ResearchManager.hasUnlocked(uuid("Alex"), "smart_grid"));
    }

    @Test
    void effectsReachMinersSellingAndTheCatalog() {
        // Places and switches on a miner so research effects on hashrate can be measured.
        run("give blockbyte:crypto_miner", "hold blockbyte:crypto_miner", "place 4 0 0", "hold empty", "use 4 0 0", "click Power: OFF", "close");
        var miner = (CryptoMinerBlockEntity) console.server.overworld().getBlockEntity(new BlockPos(4, 0, 0));
        double plain = miner.getHashrate();
        setCash(me(), 10_000_000);
        setBby(me(), "2");
        send(new SellBbyPayload(1.0));
        // Selling 1 of the 2 BBY pays 4,000,000, taking cash from 10,000,000 to 14,000,000.
        assertEquals(14_000_000, BlockByteBank.getCash(me()));
        long buy = ShopCatalog.getEffectiveBuyPrice("minecraft:diamond", me());
        long sell = ShopCatalog.getEffectiveSellPrice("minecraft:diamond", me());

        unlock("mining_eff_1", "wholesale_broker", "corporate_relations", "algorithmic_arbitrage");
        assertEquals(plain * 1.10, miner.getHashrate(), 1e-9);
        send(new SellBbyPayload(1.0));
        // The second sale pays 4,200,000, 5% more than the first, with the research now unlocked.
        assertEquals(18_200_000, BlockByteBank.getCash(me()));
        // Buying gets 10% cheaper and selling 10% dearer. A delta of 1 allows for rounding.
        assertEquals(Math.round(buy * 0.9), ShopCatalog.getEffectiveBuyPrice("minecraft:diamond", me()), 1);
        assertEquals(Math.round(sell * 1.1), ShopCatalog.getEffectiveSellPrice("minecraft:diamond", me()), 1);
    }
}
