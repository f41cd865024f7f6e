package com.example.blockbyte;

import com.example.blockbyte.economy.BlockByteBank;
import com.example.blockbyte.economy.MarketSimulation;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** BlockByteBank: six-decimal BBY, cash deductions, the halving countdown and its price raise. */
class BankRulesTest extends EconomyTestBase {

    private void network(long height, double difficulty) throws Exception {
        Files.writeString(modDir.resolve("network.json"), "{\"blockHeight\":" + height + ",\"networkDifficulty\":" + difficulty + "}");
        BlockByteBank.load();
    }

    @Test
    void bbyRoundsHalfUpToSixDecimalsAndDeductionsNeverOverdraw() {
        setBby(me(), "0");
        BlockByteBank.addBby(me(), new BigDecimal("1.2345675"));
        assertEquals(new BigDecimal("1.234568"), BlockByteBank.getBby(me()));
        assertFalse(BlockByteBank.deductBby(me(), new BigDecimal("1.234569")));
        assertEquals(new BigDecimal("1.234568"), BlockByteBank.getBby(me()));
        assertTrue(BlockByteBank.deductBby(me(), new BigDecimal("1.234568")));
        assertEquals(new BigDecimal("0.000000"), BlockByteBank.getBby(me()));

        setCash(me(), 500);
        assertFalse(BlockByteBank.deductCash(me(), 501));
        assertEquals(500, BlockByteBank.getCash(me()));
        assertTrue(BlockByteBank.deductCash(me(), 500));
        assertEquals(0, BlockByteBank.getCash(me()));
    }

    @Test
    void halvingEveryThousandBlocksRaisesThePriceFortyPercent() throws Exception {
        network(1999, 100.0);
        assertEquals(1, BlockByteBank.getBlocksUntilHalving());
        BlockByteBank.advanceNetworkWork(console.server, 60.0);
        assertEquals(1999, BlockByteBank.getBlockHeight());
        BlockByteBank.advanceNetworkWork(console.server, 40.0);
        assertEquals(2000, BlockByteBank.getBlockHeight());
        assertEquals(1, BlockByteBank.getHalvingCount());
        assertEquals(1000, BlockByteBank.getBlocksUntilHalving());
        assertEquals(0.5, BlockByteBank.getHalvingMultiplier());
        assertEquals(56000.0, MarketSimulation.getCurrentPrice());
        List<Double> history = MarketSimulation.getHistoricalPrices();
        assertEquals(56000.0, history.get(history.size() - 1));
        assertTrue(run("inventory").contains("[BLOCKBYTE HALVING] Blockchain reached block height #2000! Base reward halved, spot price surged +40%!"));

        // The raise is capped at 95,000; a block short of a multiple of 1000 halves nothing.
        market(80000.0, "NORMAL");
        network(2998, 50.0);
        BlockByteBank.advanceNetworkWork(console.server, 50.0);
        assertEquals(0, BlockByteBank.getHalvingCount());
        BlockByteBank.advanceNetworkWork(console.server, 1250.0);
        assertEquals(1, BlockByteBank.getHalvingCount());
        assertEquals(95000.0, MarketSimulation.getCurrentPrice());
    }

    @Test
    void invalidSavedDifficultyAndHeightAreReset() throws Exception {
        network(-5, 0.0);
        assertEquals(1000, BlockByteBank.getBlockHeight());
        assertEquals(100.0, BlockByteBank.getNetworkDifficulty());
    }
}
