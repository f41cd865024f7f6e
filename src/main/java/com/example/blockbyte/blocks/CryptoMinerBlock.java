/*
 * Defines the miner block, with one block instance per tier and FACING and ACTIVE in its state.
 * The tier given to the constructor goes into every block entity it creates and into its codec. On
 * placement the placer's UUID becomes the miner's owner, and a real removal drops the installed
 * modules before the block entity is removed. Right-clicking with a maintenance kit or an upgrade
 * module applies it on the server and uses one item, while an empty hand sends the player a
 * snapshot of the miner's stats so the client can open its screen.
 */
package com.example.blockbyte.blocks;

import com.example.blockbyte.blocks.entity.CryptoMinerBlockEntity;
import com.example.blockbyte.items.MaintenanceKitItem;
import com.example.blockbyte.items.NetworkWrenchItem;
import com.example.blockbyte.items.UpgradeModuleItem;
import com.example.blockbyte.network.payloads.OpenMinerScreenPayload;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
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
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Miner of one tier (1 to 4). ACTIVE is set by the mining controller while the grid runs; the
 * placer owns the miner, and modules or a maintenance kit are applied by right-click.
 */
public class CryptoMinerBlock extends BaseEntityBlock {
    public static final EnumProperty<Direction> FACING = (EnumProperty<Direction>) HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * Fixed for this block instance and handed to each block entity in newBlockEntity.
     */
    private final int tier;

    public CryptoMinerBlock(BlockBehaviour.Properties properties, int tier) {
        super(properties);
        this.tier = tier;
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(ACTIVE, false));
    }

    public int getTier() {
        return tier;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // Built on each call rather than kept in a static field, because the codec has to capture
        // this instance's tier.
        return simpleCodec(p -> new CryptoMinerBlock(p, tier));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(new Property[]{FACING, ACTIVE});
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The tier passes into the block entity here, so a miner keeps the tier of the block it
        // was placed as.
        return new CryptoMinerBlockEntity(pos, state, tier);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client, so mining logic runs only on the server; the instanceof check
        // guards the generic ticker.
        if (level.isClientSide()) return null;
        return (lvl, pos, st, be) -> {
            if (be instanceof CryptoMinerBlockEntity miner) {
                CryptoMinerBlockEntity.tick(lvl, pos, st, miner);
            }
        };
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // placer is null when no entity placed the block, and then no owner is set. setChanged
        // marks the new owner as changed data.
        if (placer != null && level.getBlockEntity(pos) instanceof CryptoMinerBlockEntity miner) {
            miner.setOwnerUuid(placer.getUUID());
            miner.setChanged();
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // ACTIVE and FACING changes keep the block; only a real removal drops the modules.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof CryptoMinerBlockEntity miner) {
            // Must run before super.onRemove, which removes the block entity when the block
            // changes; after that call the modules could no longer be read.
            miner.popModules(level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // The wrench rotates the miner through its own useOn.
        if (stack.getItem() instanceof NetworkWrenchItem) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        // Tells the kit branch apart from the module branch below.
        boolean kit = stack.getItem() instanceof MaintenanceKitItem;
        // Anything other than a kit or a module keeps the default interaction.
        if (!kit && !(stack.getItem() instanceof UpgradeModuleItem)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (level.isClientSide()) return ItemInteractionResult.SUCCESS;
        if (!(level.getBlockEntity(pos) instanceof CryptoMinerBlockEntity miner)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;

        if (kit) {
            miner.applyMaintenanceKit();
            player.displayClientMessage(Component.literal("§a✔ Maintenance complete: condition 100%, fresh thermal paste applied."), true);
        } else {
            UpgradeModuleItem.ModuleType type = ((UpgradeModuleItem) stack.getItem()).getModuleType();
            // installModule returns false when no slot is free. The item then stays in the hand,
            // and CONSUME ends the click.
            if (!miner.installModule(type)) {
                player.displayClientMessage(Component.literal("§cAll upgrade slots are full! (" + miner.getMaxSlots() + "/" + miner.getMaxSlots() + ")"), true);
                return ItemInteractionResult.CONSUME;
            }
            player.displayClientMessage(Component.literal("§a✔ Installed " + type.getDisplayName() + " §7(" + miner.getInstalledModules().size() + "/" + miner.getMaxSlots() + " slots)"), true);
        }
        // Reached after a kit or after a successful install: exactly one item is used up in either
        // case.
        stack.shrink(1);
        return ItemInteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The client only confirms the click; the snapshot is built and sent from the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (!(level.getBlockEntity(pos) instanceof CryptoMinerBlockEntity miner)) return InteractionResult.PASS;
        if (player instanceof ServerPlayer serverPlayer) {
            // The screen data is a snapshot taken at the moment of the click. ACTIVE is read from
            // the block state rather than the block entity, and modules are sent as their enum
            // constant names, so renaming a ModuleType constant changes what the client receives.
            PacketDistributor.sendToPlayer(serverPlayer, new OpenMinerScreenPayload(
                    pos, miner.getTier(), miner.isEnabled(), miner.getHashrate(), miner.getPowerWatts(),
                    miner.getTempCelsius(), state.getValue(ACTIVE), miner.getCondition(),
                    miner.getThermalPasteTicks(), miner.getMaxSlots(),
                    miner.getInstalledModules().stream().map(Enum::name).toList()));
        }
        return InteractionResult.SUCCESS;
    }
}
