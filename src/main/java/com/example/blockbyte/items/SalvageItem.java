/*
 * Acts as a plain item whose tooltip adds the description passed to its constructor in grey,
 * followed by a fixed line about selling it.
 */
package com.example.blockbyte.items;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Material found in dungeon and city chests; its tooltip shows the description given at
 * registration.
 */
public class SalvageItem extends Item {
    /**
     * Set once per registered item, so this one class can serve several materials, each with its
     * own text.
     */
    private final String description;

    public SalvageItem(String description, Properties properties) {
        super(properties);
        this.description = description;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltipComponents, TooltipFlag flag) {
        // The superclass lines are added first, so these two lines always come after any standard
        // tooltip lines.
        super.appendHoverText(stack, context, tooltipComponents, flag);
        tooltipComponents.add(Component.literal("§7" + description));
        tooltipComponents.add(Component.literal("§8Salvage material: sell it at the Exchange Terminal."));
    }
}
