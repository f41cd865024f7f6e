/*
 * Fulfils contracts by sending ContractActionPayload as the client screen would, then checks
 * messages, inventory and cash. Tier 2 and 3 contracts need the corporate_relations research node,
 * whose prerequisite is wholesale_broker. Items are taken only when every requirement is met and
 * may come from several stacks. Once a contract is fulfilled, it is closed for every player, and
 * that state outlasts a server restart.
 */
package com.example.blockbyte;

import com.example.blockbyte.economy.BlockByteBank;
import com.example.blockbyte.economy.ContractManager;
import com.example.blockbyte.network.payloads.ContractActionPayload;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** ContractManager: tier gating, all-or-nothing deduction, one fulfilment a day, kept through a restart. */
class ContractRulesTest extends EconomyTestBase {
    /**
     * Exactly what hyperion_power_1 asks for: 32 coal, 16 copper and 8 iron, as the counts in the
     * tests below bear out.
     */
    private static final String[] HYPERION = {"give minecraft:coal 32", "give minecraft:copper_ingot 16", "give minecraft:iron_ingot 8"};

    private String fulfill(String id) {
        return send(new ContractActionPayload(id));
    }

    @Test
    void tiersTwoAndThreeNeedCorporateCertification() {
        run("give blockbyte:silicon_wafer 16", "give blockbyte:blank_pcb 8", "give minecraft:redstone 32",
                "give blockbyte:basic_chip 4", "give minecraft:packed_ice 16", "give minecraft:gold_ingot 8");
        setCash(me(), 0);
        // The tier check refuses before anything is removed, so the item counts stay whole.
        assertTrue(fulfill("aether_avionics_1").contains("Requires 'Corporate Certification' research to claim Tier 2 contracts!"));
        assertTrue(fulfill("cryotech_computing_1").contains("Requires 'Corporate Certification' research to claim Tier 3 contracts!"));
        assertEquals(16, count("blockbyte:silicon_wafer"));
        assertEquals(4, count("blockbyte:basic_chip"));

        // The prerequisite must be unlocked first, so the order matters.
        unlock("wholesale_broker", "corporate_relations");
        assertTrue(fulfill("aether_avionics_1").contains("[Aether] ✔ Contract Fulfilled: Avionics Circuits (+360.00 BCE, +350 XP)"));
        assertTrue(fulfill("cryotech_computing_1").contains("[CryoTech] ✔ Contract Fulfilled: Cryo Rig Assembly (+340.00 BCE, +600 XP)"));
        // Starting from 0, 360.00 + 340.00 BCE = 700.00 BCE, or 70,000 cents.
        assertEquals(70_000, BlockByteBank.getCash(me()));
        assertEquals(0, count("blockbyte:silicon_wafer") + count("minecraft:redstone") + count("minecraft:gold_ingot"));
    }

    @Test
    void itemsAreTakenOnlyWhenEveryRequirementIsMet() {
        // Coal is split 20 + 20 over two slots so that taking it must span stacks.
        console.player.getInventory().setItem(3, stack("minecraft:coal", 20));
        console.player.getInventory().setItem(7, stack("minecraft:coal", 20));
        run("give minecraft:copper_ingot 16", "give minecraft:iron_ingot 7");
        setCash(me(), 0);
        // With iron one short, nothing is taken and no cash is paid.
        assertTrue(fulfill("hyperion_power_1").contains("Insufficient items! Need 8x Iron Ingot (have 7)"));
        assertEquals(40, count("minecraft:coal"));
        assertEquals(16, count("minecraft:copper_ingot"));
        assertEquals(0, BlockByteBank.getCash(me()));

        run("give minecraft:iron_ingot 1");
        assertTrue(fulfill("hyperion_power_1").contains("Contract Fulfilled: Power Grid Infra"));
        // 32 coal are taken: slot 3's 20 first, then 12 from slot 7, leaving 8; the reward is
        // 115.00 BCE, or 11,500 cents.
        assertTrue(console.player.getInventory().getItem(3).isEmpty());
        assertEquals(8, console.player.getInventory().getItem(7).getCount());
        assertEquals(0, count("minecraft:copper_ingot") + count("minecraft:iron_ingot"));
        assertEquals(11_500, BlockByteBank.getCash(me()));
    }

    @Test
    void aFulfilledContractIsClosedForEveryoneThroughARestart() {
        run(HYPERION);
        assertTrue(fulfill("hyperion_power_1").contains("Contract Fulfilled"));
        // Alex becomes the acting player and gets the same items, so his attempt is refused only
        // because the contract is closed.
        run("join Alex");
        run(HYPERION);
        assertTrue(fulfill("hyperion_power_1").contains("Contract already fulfilled today!"));
        // An id that does not exist gets its own message.
        assertTrue(fulfill("hyperion_power_0").contains("Contract not found!"));
        // Alex still holds all 32 coal, since the refusal takes nothing.
        assertEquals(32, count("minecraft:coal"));

        // After the restart and 600 ticks, no new contract set is announced, and the first active
        // contract is still marked completed.
        String out = run("restart", "tick 600");
        assertFalse(out.contains("New Corporate Supply Contracts"), out);
        assertTrue(fulfill("hyperion_power_1").contains("Contract already fulfilled today!"));
        assertTrue(ContractManager.getActiveContracts().get(0).completed);
    }
}
