// Stand-in for Minecraft 1.21.1: LiquidBlock (a still source block of its fluid)
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    protected final Fluid fluid;

    public LiquidBlock(Fluid fluid, BlockBehaviour.Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    /**
     * Always the source state, while the game reads the block's level property.
     */
    @Override
    protected FluidState getFluidState(BlockState state) { return fluid.defaultFluidState(); }
}
