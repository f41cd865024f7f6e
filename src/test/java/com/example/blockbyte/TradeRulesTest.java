/*
 * Sends sell, buy and withdraw payloads straight to their handlers, as the terminal screen sends
 * them. It checks which requests are refused and what an accepted one does to cash, BBY, inventory
 * and dropped items. Refusals are verified by unchanged balances and unchanged inventory text, so
 * a refused request must change nothing. One test drives the withdraw command instead, to check
 * its argument bounds.
 */
package com.example.blockbyte;

import com.example.blockbyte.economy.BlockByteBank;
import com.example.blockbyte.economy.ShopCatalog;
import com.example.blockbyte.network.payloads.BuyShopItemPayload;
import com.example.blockbyte.network.payloads.SellBbyPayload;
import com.example.blockbyte.network.payloads.SellShopItemPayload;
import com.example.blockbyte.network.payloads.WithdrawCashPayload;
import com.example.blockbyte.progression.ResearchManager;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.IntStream;

import static org.junit.jupiter.api.Assertions.*;

/** The sell, buy and withdraw payload handlers' rules, with payloads sent as the terminal screen sends them. */
class TradeRulesTest extends EconomyTestBase {

    /**
     * Fills every empty slot from 0 to 35, the hotbar and main inventory, with 64 bones, so new
     * items that do not stack with what is held have no room.
     */
    private void fillInventory() {
        for (int i = 0; i < 36; i++) {
            if (console.player.getInventory().getItem(i).isEmpty()) console.player.getInventory().setItem(i, stack("minecraft:bone", 64));
        }
    }

    @ParameterizedTest
    @ValueSource(doubles = {Double.NaN, Double.POSITIVE_INFINITY, 0.0, 1_000_000_000.5, 0.0000004})
    void sellBbyRefusesAmountsOutOfRange(double amount) {
        // The balance is far above every amount tried, so each refusal comes from the range check
        // and not from a shortage; 0.0000004 rounds to zero at six decimals.
        setBby(me(), "2000000000");
        setCash(me(), 0);
        send(new SellBbyPayload(amount));
        assertEquals(new BigDecimal("2000000000.000000"), BlockByteBank.getBby(me()));
        assertEquals(0, BlockByteBank.getCash(me()));
    }

    @Test
    void sellBbyTakesTheLimitRoundsToSixDecimalsAndRefusesMoreThanHeld() {
        setBby(me(), "1000000001");
        setCash(me(), 0);
        // Exactly 1e9 BBY is accepted. 4e15 cents for 1e9 BBY is 4,000,000 cents, or 40000.00 BCE,
        // per BBY.
        send(new SellBbyPayload(1_000_000_000.0));
        assertEquals(new BigDecimal("1.000000"), BlockByteBank.getBby(me()));
        assertEquals(4_000_000_000_000_000L, BlockByteBank.getCash(me()));
        // 0.0000005 rounds up to 0.000001 BBY, which is worth 4 cents at that price.
        send(new SellBbyPayload(0.0000005));
        assertEquals(new BigDecimal("0.999999"), BlockByteBank.getBby(me()));
        assertEquals(4_000_000_000_000_004L, BlockByteBank.getCash(me()), "paid for the 0.000001 BBY taken");
        long cash = BlockByteBank.getCash(me());
        assertTrue(send(new SellBbyPayload(1.0)).contains("Insufficient BBY balance!"));
        assertEquals(new BigDecimal("0.999999"), BlockByteBank.getBby(me()));
        assertEquals(cash, BlockByteBank.getCash(me()));
    }

    @ParameterizedTest
    @CsvSource({"minecraft:dirt, 1", "minecraft:coal, 0", "minecraft:coal, 1001"})
    void buyAndSellRefuseUnknownIdsAndQuantitiesOutsideOneToAThousand(String id, int quantity) {
        // 17 stacks of 64 make 1088 coal, and 100,000,000 cents is ample, so neither the 1001 sell
        // nor the 1001 buy is refused for lack of goods or cash.
        for (int i = 0; i < 17; i++) run("give minecraft:coal 64");
        setCash(me(), 100_000_000);
        String inventory = run("inventory");
        send(new BuyShopItemPayload(id, quantity));
        send(new SellShopItemPayload(id, quantity));
        assertEquals(100_000_000, BlockByteBank.getCash(me()));
        assertEquals(inventory, run("inventory"));
        assertEquals(0, ResearchManager.getEffectiveProfile(me()).lifetimeXp);
    }

    @Test
    void buyChargesPerUnitWithTechShortageSurchargeOnTechOnly() throws Exception {
        market(40000.0, "TECH_SHORTAGE");
        setCash(me(), 1_000_000);
        long wafer = ShopCatalog.getEffectiveBuyPrice("blockbyte:silicon_wafer", me());
        send(new BuyShopItemPayload("blockbyte:silicon_wafer", 10));
        // The 1.30 surcharge is applied to the unit price and rounded before multiplying by 10, so
        // rounding happens per unit. Coal pays its plain price.
        assertEquals(1_000_000 - 10 * Math.round(wafer * 1.30), BlockByteBank.getCash(me()));
        long cash = BlockByteBank.getCash(me());
        long coal = ShopCatalog.getEffectiveBuyPrice("minecraft:coal", me());
        send(new BuyShopItemPayload("minecraft:coal", 10));
        assertEquals(cash - 10 * coal, BlockByteBank.getCash(me()));

        coal = ShopCatalog.getEffectiveBuyPrice("minecraft:coal", me());
        // The coal price is read again and the balance is set one cent short of ten units. The
        // whole purchase is refused, and both item counts stay at 10.
        setCash(me(), 10 * coal - 1);
        assertTrue(send(new BuyShopItemPayload("minecraft:coal", 10)).contains("Insufficient BlockCash! Total cost: "));
        assertEquals(10 * coal - 1, BlockByteBank.getCash(me()));
        assertEquals(10, count("minecraft:coal"));
        assertEquals(10, count("blockbyte:silicon_wafer"));
    }

    @Test
    void buyHandsOutMaxSizeStacksAndDropsWhatDoesNotFit() {
        setCash(me(), 10_000_000);
        // Ender pearls stack to 16, so 40 arrive as 16, 16 and 8.
        send(new BuyShopItemPayload("minecraft:ender_pearl", 40));
        List<Integer> stacks = IntStream.range(0, 36).mapToObj(i -> console.player.getInventory().getItem(i))
                .filter(s -> s.is(stack("minecraft:ender_pearl", 1).getItem())).map(ItemStack::getCount).toList();
        assertEquals(List.of(16, 16, 8), stacks);
        fillInventory();
        // With bones everywhere else, 8 of the 30 top up the stack of 8, giving 48 held, and the
        // other 22 are dropped.
        send(new BuyShopItemPayload("minecraft:ender_pearl", 30));
        assertEquals(48, count("minecraft:ender_pearl"));
        assertEquals(22, dropped("minecraft:ender_pearl"));
    }

    @Test
    void sellTakesItemsAcrossStacksAllOrNothing() {
        console.player.getInventory().setItem(3, stack("minecraft:iron_ingot", 5));
        console.player.getInventory().setItem(7, stack("minecraft:iron_ingot", 5));
        setCash(me(), 0);
        // Asking for 11 against 10 held across two stacks is refused as a whole. Selling 7 then
        // empties slot 3's five and takes 2 from slot 7, leaving 3.
        assertTrue(send(new SellShopItemPayload("minecraft:iron_ingot", 11)).contains("Not enough Iron Ingot to sell! Have: 10, Need: 11"));
        assertEquals(10, count("minecraft:iron_ingot"));
        assertEquals(0, BlockByteBank.getCash(me()));
        long price = ShopCatalog.getEffectiveSellPrice("minecraft:iron_ingot", me());
        send(new SellShopItemPayload("minecraft:iron_ingot", 7));
        assertEquals(0, console.player.getInventory().getItem(3).getCount());
        assertEquals(3, console.player.getInventory().getItem(7).getCount());
        assertEquals(7 * price, BlockByteBank.getCash(me()));
    }

    @Test
    void withdrawPayloadKeepsToOneCentUpToAHundredThousandAndDropsWhenFull() {
        setCash(me(), 20_000_000);
        // Zero, a negative amount and 10,000,001 cents (one cent over 100,000.00 BCE) are all
        // refused.
        for (long cents : new long[]{0, -100, 10_000_001}) assertFalse(send(new WithdrawCashPayload(cents)).contains("Withdrew"));
        assertEquals(20_000_000, BlockByteBank.getCash(me()));
        assertEquals(0, count("blockbyte:cash_voucher"));
        send(new WithdrawCashPayload(10_000_000));
        assertEquals(1, count("blockbyte:cash_voucher"));
        fillInventory();
        // With the inventory full, the second voucher is dropped, and 20,000,000 − 10,000,000 −
        // 9,999,999 leaves 1 cent.
        send(new WithdrawCashPayload(9_999_999));
        assertEquals(1, dropped("blockbyte:cash_voucher"));
        assertEquals(1, BlockByteBank.getCash(me()));
        assertTrue(send(new WithdrawCashPayload(2)).contains("Insufficient balance for withdrawal!"));
        assertEquals(1, BlockByteBank.getCash(me()));
        assertEquals(1, dropped("blockbyte:cash_voucher"));
    }

    @Test
    void withdrawCommandBoundsKeepCentsFromOverflowing() {
        setCash(me(), 1000);
        // Long.MAX_VALUE / 100 is 92233720368547758, and 100 times that (9223372036854775800)
        // still fits a long, while one more would not; Brigadier's long bounds reject it. The
        // maximum itself is then refused for the 10.00 BCE balance.
        String out = run("/blockbyte withdraw 0", "/blockbyte withdraw 92233720368547759", "/blockbyte withdraw 92233720368547758");
        assertTrue(out.contains("Long must not be less than 1, found 0"), out);
        assertTrue(out.contains("Long must not be more than 92233720368547758, found 92233720368547759"), out);
        assertTrue(out.contains("Insufficient BlockCash! Balance: 10.00 BCE"), out);
        assertEquals(1000, BlockByteBank.getCash(me()));
        assertEquals(0, count("blockbyte:cash_voucher"));
    }
}
