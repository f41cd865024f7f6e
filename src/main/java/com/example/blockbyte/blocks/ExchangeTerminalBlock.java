/*
 * Defines the terminal block: a horizontally facing block with no block entity, whose behaviour
 * lies entirely in right-clicks. With a wrench in hand the default interaction is skipped, and any
 * other held item falls through. With an empty hand, the server sends the player an
 * OpenScreenPayload tagged TERMINAL.
 */
package com.example.blockbyte.blocks;

import com.example.blockbyte.items.NetworkWrenchItem;
import com.example.blockbyte.network.payloads.OpenScreenPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Right-click opens the exchange terminal screen; the block also joins a mining network.
 */
public class ExchangeTerminalBlock extends Block {
    public static final EnumProperty<Direction> FACING = (EnumProperty<Direction>) HorizontalDirectionalBlock.FACING;

    public ExchangeTerminalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(new Property[]{FACING});
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front turns back toward the placer, the same rule the generator and miner use.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // The wrench rotates the terminal through its own useOn.
        return stack.getItem() instanceof NetworkWrenchItem ? ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION
                : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Only the server's copy of the player is a ServerPlayer, so the client side of the click
        // sends nothing and still returns SUCCESS.
        if (player instanceof ServerPlayer serverPlayer) {
            // The payload type is shared with the controller screen. The terminal has no grid data
            // of its own, so every flag is false and every count and rate is zero.
            PacketDistributor.sendToPlayer(serverPlayer, new OpenScreenPayload("TERMINAL", false, false, 0, 0, 0, 0, 0, 0, 0.0, 0.0, 0.0));
        }
        return InteractionResult.SUCCESS;
    }
}
