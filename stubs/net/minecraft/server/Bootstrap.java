// Stand-in for Minecraft 1.21.1: Bootstrap, which registers the vanilla content once
package net.minecraft.server;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public class Bootstrap {
    private static volatile boolean isBootstrapped;

    public static void bootStrap() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        // Blocks before items, so that Items can make the block items.
        for (Class<?> c : new Class<?>[]{BuiltInRegistries.class, DataComponents.class, Blocks.class, Items.class}) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
