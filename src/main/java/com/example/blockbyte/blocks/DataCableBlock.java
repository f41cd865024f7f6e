/*
 * Defines the cable block: a plain block with no block entity, whose only state is the ACTIVE
 * flag. The flag starts false and nothing in this class changes it, so code elsewhere must set it.
 */
package com.example.blockbyte.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Links the blocks of a mining network; the controller lights it (ACTIVE) while the grid mines.
 */
public class DataCableBlock extends Block {
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public DataCableBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(new Property[]{ACTIVE});
    }
}
