/*
 * On the server, right-clicking sends the using player an OpenScreenPayload with the screen key
 * "GUIDE" and leaves the held stack as it is.
 */
package com.example.blockbyte.items;

import com.example.blockbyte.network.payloads.OpenScreenPayload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Right-click opens the BlockByte handbook.
 */
public class GuideBookItem extends Item {
    public GuideBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            // This differs from the wallet's payload only in the key string; every flag and number
            // is left false or zero.
            PacketDistributor.sendToPlayer(serverPlayer, new OpenScreenPayload("GUIDE", false, false, 0, 0, 0, 0, 0, 0, 0.0, 0.0, 0.0));
        }
        // The stack is returned unchanged, so the book is never used up.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }
}
