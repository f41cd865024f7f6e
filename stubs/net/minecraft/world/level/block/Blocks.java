// Stand-in for Minecraft 1.21.1: Blocks, the vanilla blocks the mod and the console use
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

/**
 * Only five blocks exist here, unlike the game; friction, strength and sound given below are
 * ignored by this stub's Properties.
 */
public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().replaceable().noCollission().air()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().replaceable().noCollission().strength(100.0F)));
    public static final Block ICE = register("ice", new Block(Properties.of().friction(0.98F).strength(0.5F).sound(SoundType.GLASS)));
    public static final Block PACKED_ICE = register("packed_ice", new Block(Properties.of().friction(0.98F).strength(0.5F).sound(SoundType.GLASS)));
    public static final Block BLUE_ICE = register("blue_ice", new Block(Properties.of().strength(2.8F).friction(0.989F).sound(SoundType.GLASS)));

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
