/*
 * Item that, on a block recognized as part of the mod, dismantles it into the player's inventory
 * while sneaking, or rotates its horizontal facing clockwise otherwise. Only the server changes
 * the world, plays sounds and sends messages, but both sides report SUCCESS for a handled click.
 * Unrecognized blocks, and recognized ones without a facing property when the player is not
 * sneaking, return PASS. The tooltip describes both actions.
 */
package com.example.blockbyte.items;

import com.example.blockbyte.blocks.CryptoMinerBlock;
import com.example.blockbyte.blocks.DataCableBlock;
import com.example.blockbyte.blocks.ExchangeTerminalBlock;
import com.example.blockbyte.blocks.MiningControllerBlock;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

public class NetworkWrenchItem extends Item {

    public NetworkWrenchItem(Properties properties) {
        // The stack size is forced to 1 whatever properties the caller passes.
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        Block block = state.getBlock();
        // getPlayer can be null, so the sneak check and the inventory path both need a player.
        Player player = context.getPlayer();

        // Is it a block in our mod?
        boolean isBlockByteComponent = block instanceof CryptoMinerBlock || 
                                       block instanceof MiningControllerBlock || 
                                       block instanceof ExchangeTerminalBlock || 
                                       block instanceof DataCableBlock ||
                                       (state.hasProperty(HorizontalDirectionalBlock.FACING) && block.getDescriptionId().contains("blockbyte"));

        // A block counts when it is one of the four mod block classes, or when it has FACING and
        // its description ID contains "blockbyte", such as block.blockbyte.some_machine.
        if (!isBlockByteComponent) {
            return InteractionResult.PASS; // Pass to regular logic if not interacting with a machine
        }

        // Shift-Right Click = 1-Click Disassemble & Collect
        if (player != null && player.isShiftKeyDown()) {
            // The block is removed and the stack created only on the server; the client returns
            // SUCCESS without changing the world.
            if (!level.isClientSide()) {
                // Get the block back as an item
                ItemStack dropStack = new ItemStack(block.asItem());
                
                // Remove block without its normal drops
                level.destroyBlock(pos, false);
                
                // Deposit in player inventory
                if (!player.getInventory().add(dropStack)) {
                    // When the inventory cannot take the stack, it drops into the world at the
                    // block's position instead.
                    Block.popResource(level, pos, dropStack);
                }
                
                // Sparks & Feedback
                level.playSound(null, pos, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 0.8f, 1.2f);
                // Eight sparks are spawned at the block's centre; the server level sends them to
                // clients.
                if (level instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                            pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                            8, 0.2, 0.2, 0.2, 0.05);
                }
            }
            return InteractionResult.SUCCESS;
        }

        // Normal Right-Click = Rotate Block Orientation
        if (state.hasProperty(HorizontalDirectionalBlock.FACING)) {
            if (!level.isClientSide()) {
                Direction currentFacing = state.getValue(HorizontalDirectionalBlock.FACING);
                // Clockwise order is NORTH to EAST to SOUTH to WEST and back to NORTH.
                Direction nextFacing = currentFacing.getClockWise();
                
                // UPDATE_ALL updates neighbours and sends the change to clients.
                level.setBlock(pos, state.setValue(HorizontalDirectionalBlock.FACING, nextFacing), Block.UPDATE_ALL);
                level.playSound(null, pos, SoundEvents.ITEM_FRAME_ROTATE_ITEM, SoundSource.BLOCKS, 0.7f, 1.4f);
                
                if (player instanceof ServerPlayer sp) {
                    // The true flag shows the text in the action bar, for example "Rotated to:
                    // EAST".
                    sp.displayClientMessage(Component.literal("§b✦ Rotated to: §f" + nextFacing.getName().toUpperCase()), true);
                }
            }
            return InteractionResult.SUCCESS;
        }

        // Reached by a recognized block without FACING when the player is not sneaking, so other
        // handling can run.
        return InteractionResult.PASS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                 List<Component> tooltipComponents, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltipComponents, flag);
        // Each line carries both § codes in its text and a Style colour; the § codes inside the
        // literal decide the colour shown.
        tooltipComponents.add(Component.literal("§7Precision network engineering multitool.")
                .withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.literal("§bRight-Click: §7Rotate machine facing.")
                .withStyle(ChatFormatting.AQUA));
        tooltipComponents.add(Component.literal("§eShift + Right-Click: §7Instant 1-click dismantle to inventory.")
                .withStyle(ChatFormatting.YELLOW));
    }
}
