/*
 * Stores a cent amount in an item stack's custom-data tag and turns one such stack back into
 * account cash when it is used. createWithAmount writes the tag that getAmount reads, and both use
 * and the tooltip go through getAmount, so a stack without the tag reads as 0. On the server, use
 * credits BlockByteBank, removes one item from the held stack, shows a message and then syncs the
 * player so the client sees the new balance.
 */
package com.example.blockbyte.items;

import com.example.blockbyte.economy.BlockByteBank;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * A banknote holding an amount of cents in its custom data; right-click deposits one note.
 */
public class CashVoucherItem extends Item {
    /**
     * Both the writer and the reader use this key, so renaming it makes every existing voucher
     * read as 0.
     */
    private static final String AMOUNT_KEY = "VoucherCents";

    public CashVoucherItem(Properties properties) {
        super(properties);
    }

    /**
     * The amount is not checked, so zero or a negative value makes a voucher that use() ignores. A
     * new tag is written, so the stack holds no other custom data.
     */
    public static ItemStack createWithAmount(long cents) {
        ItemStack stack = new ItemStack(BlockByteItems.CASH_VOUCHER.get());
        CompoundTag tag = new CompoundTag();
        tag.putLong(AMOUNT_KEY, cents);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    /** 0 for a voucher without an amount. */
    private static long getAmount(ItemStack stack) {
        // A missing tag or key yields 0 because getLong returns 0 for an absent key.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getLong(AMOUNT_KEY);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        long cents = getAmount(stack);
        // Passing on a non-positive amount leaves the stack and the balance untouched.
        if (cents <= 0) return InteractionResultHolder.pass(stack);
        if (player instanceof ServerPlayer serverPlayer) {
            BlockByteBank.addCash(serverPlayer.getUUID(), cents);
            // The stack shrinks only after the credit, so a stack of several vouchers deposits one
            // per right-click.
            stack.shrink(1);
            // For example, 1234 cents gives 1234 / 100.0 = 12.34, printed as "12.34"; Locale.US
            // keeps the decimal point a dot.
            serverPlayer.displayClientMessage(Component.literal("§a✔ Deposited §e" + String.format(Locale.US, "%.2f", cents / 100.0) + " BCE§a into your account!"), true);
            BlockByteBank.syncPlayer(serverPlayer);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltipComponents, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltipComponents, flag);
        // Uses the same cents-to-BCE formatting as the deposit message, so a voucher without an
        // amount shows 0.00.
        tooltipComponents.add(Component.literal("§7Value: §e" + String.format(Locale.US, "%.2f", getAmount(stack) / 100.0) + " BCE"));
        tooltipComponents.add(Component.literal("§8Right-click to deposit into your account."));
    }
}
