/*
 * Implements the chip press block: its state holds a horizontal FACING and an ACTIVE flag, and its
 * processing is handed to ChipPressBlockEntity. On the server the ticker forwards each tick to
 * ChipPressBlockEntity.tick, while on the client animateTick draws smoke and sparks and plays
 * sounds only while ACTIVE is true. A plain right-click loads fuel or pressable input from the
 * main-hand stack, or collects the output when the hand is empty, and opens the GUI when none of
 * these applies. Shift-right-click always opens the GUI, and openGui copies the entity's slots,
 * progress and stroke count into an OpenChipPressPayload sent to that one player.
 */
package com.example.blockbyte.blocks;

import com.example.blockbyte.blocks.entity.ChipPressBlockEntity;
import com.example.blockbyte.items.NetworkWrenchItem;
import com.example.blockbyte.network.payloads.OpenChipPressPayload;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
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
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

public class ChipPressBlock extends BaseEntityBlock {
    /**
     * The codec rebuilds the block from its properties alone, and codec() returns it.
     */
    public static final MapCodec<ChipPressBlock> CODEC = simpleCodec(ChipPressBlock::new);
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public ChipPressBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A new press faces north and is inactive; both properties must also be added in
        // createBlockStateDefinition, or setValue here throws.
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(ACTIVE, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ACTIVE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The press faces opposite to the placer's horizontal view, so its front points back at
        // them: a player looking north places a press with FACING south.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChipPressBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders nothing by default, so MODEL is needed for the block's baked
        // model to draw.
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null on the client means no ticker runs there; the server ticker also ignores
        // any entity at the position that is not a ChipPressBlockEntity.
        if (level.isClientSide()) return null;
        return (lvl, pos, st, be) -> {
            if (be instanceof ChipPressBlockEntity press) {
                ChipPressBlockEntity.tick(lvl, pos, st, press);
            }
        };
    }

    // ── Client-side particles & ambience while active ──
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Runs only on the client at random display ticks, and an inactive press shows no effects
        // at all.
        if (!state.getValue(ACTIVE)) return;

        // 1. Vent smoke on top
        double topX = pos.getX() + 0.3D + random.nextDouble() * 0.4D;
        // Smoke starts just above the top face, at a random point within the middle 0.3 to 0.7 of
        // the block on each horizontal axis.
        double topY = pos.getY() + 1.02D;
        double topZ = pos.getZ() + 0.3D + random.nextDouble() * 0.4D;
        level.addParticle(ParticleTypes.SMOKE, topX, topY, topZ, 0.0D, 0.03D + random.nextDouble() * 0.02D, 0.0D);
        
        // A one-in-three chance adds a slower, taller campfire smoke puff at the same point.
        if (random.nextInt(3) == 0) {
            level.addParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE, topX, topY, topZ, 0.0D, 0.02D, 0.0D);
        }

        // 2. Sparks at the front face
        Direction facing = state.getValue(FACING);
        double frontOffset = 0.52; // Just in front of the front face
        // Offsetting 0.52 from the centre puts the spark 0.02 outside the front face: facing
        // north, getStepZ is -1, so z becomes pos.z + 0.5 - 0.52 = pos.z - 0.02.
        double pressX = pos.getX() + 0.5D + facing.getStepX() * frontOffset;
        double pressY = pos.getY() + 0.35D + random.nextDouble() * 0.2D;
        double pressZ = pos.getZ() + 0.5D + facing.getStepZ() * frontOffset;

        // Sparks drift outward from the front
        double sx = facing.getStepX() * 0.04D + (random.nextDouble() - 0.5D) * 0.04D;
        double sy = 0.01D + random.nextDouble() * 0.02D;
        double sz = facing.getStepZ() * 0.04D + (random.nextDouble() - 0.5D) * 0.04D;
        level.addParticle(ParticleTypes.ELECTRIC_SPARK, pressX, pressY, pressZ, sx, sy, sz);

        // 3. Occasional piston sound
        if (random.nextInt(10) == 0) {
            level.playLocalSound(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D,
                    SoundEvents.PISTON_CONTRACT, SoundSource.BLOCKS,
                    0.22f, 1.3f + random.nextFloat() * 0.3f, false);
        }

        // 4. Occasional sizzle sound
        if (random.nextInt(14) == 0) {
            level.playLocalSound(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D,
                    SoundEvents.LAVA_EXTINGUISH, SoundSource.BLOCKS,
                    0.12f, 1.9f, false);
        }
    }

    // ── Block interaction & fuel/input/output slot management ──
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // The wrench rotates the press through its own useOn.
        return stack.getItem() instanceof NetworkWrenchItem ? ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION
                : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /**
     * useItemOn passes every held item except the wrench to this method, so it reads the main-hand
     * stack itself; the client returns SUCCESS without changes, and all slot edits happen on the
     * server.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        BlockEntity be = level.getBlockEntity(pos);
        // If no press entity is at the position, the click passes without effect.
        if (!(be instanceof ChipPressBlockEntity press)) return InteractionResult.PASS;

        ItemStack handStack = player.getItemInHand(InteractionHand.MAIN_HAND);

        // 1. Shift-right-click: open the GUI
        if (player.isShiftKeyDown()) {
            openGui(player, pos, state, press);
            return InteractionResult.SUCCESS;
        }

        // 2. Insert / retrieve by held item
        // Scenario A: Player holds a fuel -> insert into fuel slot
        if (!handStack.isEmpty() && ChipPressBlockEntity.getFuelStrokes(handStack.getItem()) > 0) {
            // The fuel slot accepts the held stack only when it is empty, or when it holds the
            // same item and is not full; otherwise the click goes on to the input check.
            if (press.getFuel().isEmpty() || (press.getFuel().getItem() == handStack.getItem() && press.getFuel().getCount() < press.getFuel().getMaxStackSize())) {
                // Example: with 60 of 64 fuel in the slot and 10 in hand, space is 4, so 4 are
                // moved and the hand keeps 6.
                int space = press.getFuel().isEmpty() ? handStack.getMaxStackSize() : (press.getFuel().getMaxStackSize() - press.getFuel().getCount());
                int transfer = Math.min(space, handStack.getCount());
                if (press.getFuel().isEmpty()) {
                    press.setFuel(handStack.copyWithCount(transfer));
                } else {
                    press.getFuel().grow(transfer);
                }
                // Shrinking the held stack in place is what removes the moved items from the
                // player's hand.
                handStack.shrink(transfer);
                level.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.7f, 1.0f);
                // The true flag shows the message on the action bar, and the section-sign codes
                // set its colours.
                player.displayClientMessage(Component.literal("§a⚡ Loaded fuel into Chip Press (§f" + press.getFuel().getCount() + "§a)."), true);
                return InteractionResult.SUCCESS;
            }
        }

        // Scenario B: Player holds a pressable item -> load into input slot
        if (!handStack.isEmpty() && ChipPressBlockEntity.isPressable(handStack)) {
            // This uses the same rules as the fuel slot, with items matched by item type only; an
            // item that is both fuel and pressable goes to the fuel slot first whenever that slot
            // can take it.
            if (press.getInputItem().isEmpty() || (press.getInputItem().getItem() == handStack.getItem() && press.getInputItem().getCount() < press.getInputItem().getMaxStackSize())) {
                int space = press.getInputItem().isEmpty() ? handStack.getMaxStackSize() : (press.getInputItem().getMaxStackSize() - press.getInputItem().getCount());
                int transfer = Math.min(space, handStack.getCount());
                if (press.getInputItem().isEmpty()) {
                    press.setInputItem(handStack.copyWithCount(transfer));
                } else {
                    press.getInputItem().grow(transfer);
                }
                handStack.shrink(transfer);
                level.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.7f, 1.3f);
                player.displayClientMessage(Component.literal("§b⚙ Inserted item to press: §f" + press.getInputItem().getHoverName().getString() + " (x" + press.getInputItem().getCount() + ")"), true);
                return InteractionResult.SUCCESS;
            }
        }

        // Scenario C: Empty hand and output slot is filled -> retrieve output
        if (handStack.isEmpty() && !press.getOutput().isEmpty()) {
            // The output is copied before the slot is cleared, so the copy is the only reference
            // left to hand over.
            ItemStack out = press.getOutput().copy();
            press.setOutput(ItemStack.EMPTY);
            // Worded before the inventory takes the stack, which empties it.
            Component collected = Component.literal("§a✔ Collected §f" + out.getCount() + "x " + out.getHoverName().getString() + "§a!");
            // When the inventory cannot take the whole stack, add returns false and whatever is
            // left is dropped as an item at the press.
            if (!player.getInventory().add(out)) {
                Block.popResource(level, pos, out);
            }
            level.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.8f, 1.5f);
            player.displayClientMessage(collected, true);
            return InteractionResult.SUCCESS;
        }

        // Scenario D: Default fallback -> open GUI
        openGui(player, pos, state, press);
        // This is reached when the held item fits no slot, whether because of its type, a
        // different item already in the slot, or a full slot, or when both the hand and the output
        // are empty.
        return InteractionResult.SUCCESS;
    }

    /**
     * Public and static so other code can open the screen; for a player that is not a
     * ServerPlayer, it does nothing.
     */
    public static void openGui(Player player, BlockPos pos, BlockState state, ChipPressBlockEntity press) {
        if (player instanceof ServerPlayer serverPlayer) {
            // An empty string marks an empty slot; otherwise the item's registry key is sent as
            // text.
            String fId = press.getFuel().isEmpty() ? "" : BuiltInRegistries.ITEM.getKey(press.getFuel().getItem()).toString();
            String inId = press.getInputItem().isEmpty() ? "" : BuiltInRegistries.ITEM.getKey(press.getInputItem().getItem()).toString();
            String outId = press.getOutput().isEmpty() ? "" : BuiltInRegistries.ITEM.getKey(press.getOutput().getItem()).toString();
            // The slot counts are sent alongside the ids, and an empty slot reports a count of 0.
            OpenChipPressPayload payload = new OpenChipPressPayload(
                    pos, state.getValue(ACTIVE), press.getProgress(), press.getHydraulicStrokes(),
                    fId, press.getFuel().getCount(), inId, press.getInputItem().getCount(),
                    outId, press.getOutput().getCount()
            );
            // Only the clicking player receives this snapshot of the press.
            PacketDistributor.sendToPlayer(serverPlayer, payload);
        }
    }

}
