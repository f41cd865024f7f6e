/*
 * Defines the generator block: a horizontally facing block with a LIT flag whose block entity is
 * ticked on the server, and which takes fuel by right-click. Placement turns FACING toward the
 * placer. useItemOn moves as many items from the held stack into the block entity's single fuel
 * slot as will fit, working only on the server while the client just reports success. The slot and
 * the burn times belong to BasicGeneratorBlockEntity, which this block reaches through getFuel,
 * setFuel and getFuelBurnTime.
 */
package com.example.blockbyte.blocks;

import com.example.blockbyte.blocks.entity.BasicGeneratorBlockEntity;
import com.example.blockbyte.items.NetworkWrenchItem;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Fuel burner feeding a mining network; LIT follows the burn, set by its block entity.
 */
public class BasicGeneratorBlock extends BaseEntityBlock {
    /**
     * The codec rebuilds the block from its properties alone, which works because the constructor
     * takes nothing else.
     */
    public static final MapCodec<BasicGeneratorBlock> CODEC = simpleCodec(BasicGeneratorBlock::new);
    /**
     * Reuses the vanilla horizontal facing property, so FACING only takes NORTH, SOUTH, EAST or
     * WEST.
     */
    public static final EnumProperty<Direction> FACING = (EnumProperty<Direction>) HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    public BasicGeneratorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Both values must belong to properties added in createBlockStateDefinition, or setting
        // them here throws while the block is being constructed.
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(LIT, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(new Property[]{FACING, LIT});
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front turns back toward the placer: a player looking north places a generator facing
        // south.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BasicGeneratorBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // With no ticker on the client, the burn only advances on the server. The instanceof check
        // is needed because the ticker is generic over the block entity type.
        if (level.isClientSide()) return null;
        return (lvl, pos, st, be) -> {
            if (be instanceof BasicGeneratorBlockEntity generator) {
                BasicGeneratorBlockEntity.tick(lvl, pos, st, generator);
            }
        };
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // The wrench rotates the generator through its own useOn.
        if (stack.getItem() instanceof NetworkWrenchItem) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        // Items whose burn time is not positive are not fuel and fall through to the default
        // interaction.
        if (BasicGeneratorBlockEntity.getFuelBurnTime(stack.getItem()) <= 0) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // The client only confirms the click and does not change the slot itself.
        if (level.isClientSide()) return ItemInteractionResult.SUCCESS;
        if (!(level.getBlockEntity(pos) instanceof BasicGeneratorBlockEntity generator)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;

        // Same rule as the chip press: an empty slot or the same item with room takes what fits.
        ItemStack fuel = generator.getFuel();
        // Refused when the slot holds a different item or is already at its max stack size.
        // CONSUME ends the click without taking anything from the hand.
        if (!fuel.isEmpty() && (fuel.getItem() != stack.getItem() || fuel.getCount() >= fuel.getMaxStackSize())) {
            player.displayClientMessage(Component.literal("§cThe generator's fuel slot is full."), true);
            return ItemInteractionResult.CONSUME;
        }
        // An empty slot takes up to a full stack, and a partly filled slot takes only its free
        // room. With 40 coal in hand and an empty slot, min(64, 40) = 40 moves. With 50 coal in
        // the slot and 30 in hand, min(64 - 50, 30) = 14 moves and 16 stay in the hand.
        int transfer = Math.min(fuel.isEmpty() ? stack.getMaxStackSize() : fuel.getMaxStackSize() - fuel.getCount(), stack.getCount());
        if (fuel.isEmpty()) {
            // copyWithCount gives the slot its own stack, so shrinking the held stack below leaves
            // it untouched.
            generator.setFuel(stack.copyWithCount(transfer));
        } else {
            fuel.grow(transfer);
            // grow edits the slot's stack in place without going through setFuel, so setChanged
            // marks the block entity as modified.
            generator.setChanged();
        }
        // Items leave the hand only after the slot has taken them.
        stack.shrink(transfer);
        player.displayClientMessage(Component.literal("§a⚡ Loaded fuel into Generator (§f" + generator.getFuel().getCount() + "§a)."), true);
        return ItemInteractionResult.SUCCESS;
    }
}
