/*
 * Defines the battery block, a model-rendered block whose CHARGE_LEVEL state runs from 0 to 4 and
 * whose block entity is ticked only on the server. It has no right-click handling, so its
 * behaviour comes from BatteryCabinetBlockEntity.
 */
package com.example.blockbyte.blocks;

import com.example.blockbyte.blocks.entity.BatteryCabinetBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Energy store of a mining network; CHARGE_LEVEL (0 to 4) is kept in step by its block entity.
 */
public class BatteryCabinetBlock extends BaseEntityBlock {
    public static final MapCodec<BatteryCabinetBlock> CODEC = simpleCodec(BatteryCabinetBlock::new);
    /**
     * Five states, 0 to 4; setting a value outside this range throws.
     */
    public static final IntegerProperty CHARGE_LEVEL = IntegerProperty.create("charge_level", 0, 4);

    public BatteryCabinetBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state starts at the bottom of the range, charge level 0.
        registerDefaultState(this.stateDefinition.any().setValue(CHARGE_LEVEL, 0));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(new Property[]{CHARGE_LEVEL});
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BatteryCabinetBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // MODEL makes the block draw through its block-state model; BaseEntityBlock would
        // otherwise render it invisible.
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client, so charge only changes on the server. The lambda checks the
        // block entity's class because the ticker is generic over T.
        if (level.isClientSide()) return null;
        return (lvl, pos, st, be) -> {
            if (be instanceof BatteryCabinetBlockEntity battery) {
                BatteryCabinetBlockEntity.tick(lvl, pos, st, battery);
            }
        };
    }
}
