/*
 * Defines the controller block, whose block entity is ticked on the server and holds the grid's
 * figures. The block's ACTIVE and CONFLICT flags both start false. Placement records the placer as
 * owner. An empty-hand right-click on the server either toggles manual power when the player is
 * sneaking, or sends an OpenScreenPayload tagged CONTROLLER with counts, hashrate, power and
 * difficulty read from the block entity at that moment.
 */
package com.example.blockbyte.blocks;

import com.example.blockbyte.blocks.entity.MiningControllerBlockEntity;
import com.example.blockbyte.network.payloads.OpenScreenPayload;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Heart of a mining network. ACTIVE and CONFLICT are set by its block entity's scan; right-click
 * shows the grid status, sneak + right-click with an empty hand switches the controller.
 */
public class MiningControllerBlock extends BaseEntityBlock {
    public static final MapCodec<MiningControllerBlock> CODEC = simpleCodec(MiningControllerBlock::new);
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    public static final BooleanProperty CONFLICT = BooleanProperty.create("conflict");

    public MiningControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Both flags start false, so a freshly placed controller shows as idle and without
        // conflict.
        registerDefaultState(this.stateDefinition.any()
                .setValue(ACTIVE, false)
                .setValue(CONFLICT, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(new Property[]{ACTIVE, CONFLICT});
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MiningControllerBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client, so the controller's scan runs only on the server; the
        // instanceof check guards the generic ticker.
        if (level.isClientSide()) return null;
        return (lvl, pos, st, be) -> {
            if (be instanceof MiningControllerBlockEntity controller) {
                MiningControllerBlockEntity.tick(lvl, pos, st, controller);
            }
        };
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Skipped when no entity placed the block, which leaves the controller without an owner.
        if (placer != null && level.getBlockEntity(pos) instanceof MiningControllerBlockEntity controller) {
            controller.setOwner(placer.getUUID());
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The client only confirms the click; the toggle and the screen data are handled on the
        // server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        // PASS lets the click fall through when the expected block entity is missing.
        if (!(level.getBlockEntity(pos) instanceof MiningControllerBlockEntity c)) return InteractionResult.PASS;
        // A sneaking player only gets here with empty hands: holding an item skips the block.
        if (player.isShiftKeyDown()) {
            c.toggleManualPower();
            // isOnline is read after the toggle, so the message reports the new state.
            player.displayClientMessage(Component.literal(c.isOnline() ? "§a⚡ Mining Controller switched ON" : "§c⚡ Mining Controller switched OFF"), true);
        } else if (player instanceof ServerPlayer serverPlayer) {
            // ACTIVE comes from the block state and every other field from the block entity. The
            // arguments are positional, so their order must follow the payload constructor.
            PacketDistributor.sendToPlayer(serverPlayer, new OpenScreenPayload("CONTROLLER",
                    state.getValue(ACTIVE), c.isConflict(), c.getCablesCount(), c.getTerminalsCount(),
                    c.getMinersT1(), c.getMinersT2(), c.getMinersT3(), c.getMinersT4(),
                    c.getCurrentHashrate(), c.getCurrentPowerWatts(), c.getDifficulty()));
        }
        return InteractionResult.SUCCESS;
    }
}
