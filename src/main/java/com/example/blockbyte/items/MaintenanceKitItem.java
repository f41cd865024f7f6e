package com.example.blockbyte.items;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Applied by right-clicking a crypto miner (see CryptoMinerBlock), which uses one kit.
 */
public class MaintenanceKitItem extends Item {
    public MaintenanceKitItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltipComponents, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltipComponents, flag);
        tooltipComponents.add(Component.literal("§7Restores miner condition to 100% and applies fresh thermal paste."));
        tooltipComponents.add(Component.literal("§8Right-click on a Crypto Miner to service it."));
    }
}
