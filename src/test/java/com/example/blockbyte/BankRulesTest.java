/*
 * Checks BlockByteBank's rounding and overdraw rules, and that saved network stats with invalid
 * values are replaced on load. Balances start from known values through setBby and setCash, and
 * network stats come from a JSON file written just before reloading.
 */
package com.example.blockbyte;

import com.example.blockbyte.economy.BlockByteBank;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;

/** BlockByteBank: six-decimal BBY, cash deductions, invalid saved network stats. */
class BankRulesTest extends EconomyTestBase {

    /**
     * Writes network.json in the world's mod folder and then calls load, so the bank reads these
     * values.
     */
    private void network(long height, double difficulty) throws Exception {
        Files.writeString(modDir.resolve("network.json"), "{\"blockHeight\":" + height + ",\"networkDifficulty\":" + difficulty + "}");
        BlockByteBank.load();
    }

    @Test
    void bbyRoundsHalfUpToSixDecimalsAndDeductionsNeverOverdraw() {
        setBby(me(), "0");
        // Seven decimal places rounded half-up to six: 1.2345675 becomes 1.234568.
        BlockByteBank.addBby(me(), new BigDecimal("1.2345675"));
        assertEquals(new BigDecimal("1.234568"), BlockByteBank.getBby(me()));
        // Asking for one millionth more than the balance is refused, and the balance stays as it
        // was.
        assertFalse(BlockByteBank.deductBby(me(), new BigDecimal("1.234569")));
        assertEquals(new BigDecimal("1.234568"), BlockByteBank.getBby(me()));
        assertTrue(BlockByteBank.deductBby(me(), new BigDecimal("1.234568")));
        // BigDecimal equality checks scale, so this shows the result keeps six decimals.
        assertEquals(new BigDecimal("0.000000"), BlockByteBank.getBby(me()));

        setCash(me(), 500);
        assertFalse(BlockByteBank.deductCash(me(), 501));
        assertEquals(500, BlockByteBank.getCash(me()));
        assertTrue(BlockByteBank.deductCash(me(), 500));
        assertEquals(0, BlockByteBank.getCash(me()));
    }

    @Test
    void invalidSavedDifficultyAndHeightAreReset() throws Exception {
        // A negative height and a zero difficulty both get reset on load, to 1000 and 100.0.
        network(-5, 0.0);
        assertEquals(1000, BlockByteBank.getBlockHeight());
        assertEquals(100.0, BlockByteBank.getNetworkDifficulty());
    }
}
