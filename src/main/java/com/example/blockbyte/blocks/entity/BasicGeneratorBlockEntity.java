/*
 * Runs a single-slot fuel generator that burns common furnace fuels and reports a fixed power
 * output while it burns. The server tick counts the burn timer down, lights the next fuel item the
 * moment the timer reaches zero, flips the block's LIT property on start and stop, and plays
 * crackle and smoke effects. The fuel stack is exposed to automation through WorldlyContainer: any
 * face may insert items that have a burn time, and only empty buckets may be pulled back out. The
 * burn timers and the fuel's item id and count are written to and read back from NBT.
 */
package com.example.blockbyte.blocks.entity;

import com.example.blockbyte.blocks.BasicGeneratorBlock;
import com.example.blockbyte.blocks.BlockByteBlocks;
import com.example.blockbyte.config.BlockByteConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BasicGeneratorBlockEntity extends BlockEntity implements WorldlyContainer {
    /**
     * The one inventory slot, index 0; after a lava bucket is burned it holds the returned empty
     * bucket.
     */
    private ItemStack fuel = ItemStack.EMPTY;
    /**
     * Ticks of burning left; any value above zero counts as burning for power output, LIT and
     * effects.
     */
    private int burnTimeRemaining = 0;
    /**
     * Total ticks of the fuel item most recently lit; set only when new fuel starts and never
     * reset.
     */
    private int burnDuration = 0;

    public BasicGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(BlockByteBlocks.BASIC_GENERATOR_ENTITY.get(), pos, state);
    }

    /**
     * Output is the configured wattage for every fuel type and does not depend on how much burn
     * time is left.
     */
    public double getPowerOutputWatts() {
        return burnTimeRemaining > 0 ? BlockByteConfig.get().basicGeneratorWatts : 0.0D;
    }

    public boolean isBurning() {
        return burnTimeRemaining > 0;
    }

    public int getBurnTimeRemaining() {
        return burnTimeRemaining;
    }

    public int getBurnDuration() {
        return burnDuration;
    }

    public ItemStack getFuel() {
        return fuel;
    }

    public void setFuel(ItemStack stack) {
        this.fuel = stack;
        setChanged();
    }

    /**
     * Any item not listed returns 0, which both tick and canPlaceItemThroughFace treat as not
     * fuel; e.g. coal's 1600 ticks last 80 seconds at 20 ticks per second.
     */
    public static int getFuelBurnTime(Item item) {
        // Burn times in ticks. Coal = 1600 (80s)
        if (item == Items.COAL || item == Items.CHARCOAL) return 1600;
        if (item == Items.COAL_BLOCK) return 14400;
        if (item == Items.LAVA_BUCKET) return 20000;
        if (item == Items.BLAZE_ROD) return 2400;
        if (item == Items.OAK_LOG || item == Items.BIRCH_LOG || item == Items.SPRUCE_LOG
                || item == Items.JUNGLE_LOG || item == Items.ACACIA_LOG
                || item == Items.DARK_OAK_LOG || item == Items.MANGROVE_LOG
                || item == Items.CHERRY_LOG) return 300;
        if (item == Items.OAK_PLANKS || item == Items.BIRCH_PLANKS || item == Items.SPRUCE_PLANKS) return 100;
        return 0;
    }

    /**
     * Decrementing before refuelling lets fuel chain without a gap: remaining 1 drops to 0, the
     * next coal sets 1600 in the same tick, both burning flags stay true, and LIT is not
     * rewritten.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, BasicGeneratorBlockEntity generator) {
        if (level.isClientSide()) return;

        boolean wasBurning = generator.burnTimeRemaining > 0;

        if (generator.burnTimeRemaining > 0) {
            generator.burnTimeRemaining--;
        }

        // An item with no burn time stays in the slot, and the generator stays idle without
        // consuming it.
        if (generator.burnTimeRemaining <= 0 && !generator.fuel.isEmpty()) {
            int duration = getFuelBurnTime(generator.fuel.getItem());
            if (duration > 0) {
                generator.burnDuration = duration;
                generator.burnTimeRemaining = duration;

                // Lava Bucket yields an empty Bucket back.
                if (generator.fuel.is(Items.LAVA_BUCKET)) {
                    // The whole stack is replaced by one empty bucket, which has burn time 0 so it
                    // is never burned and which canTakeItemThroughFace lets automation extract.
                    generator.fuel = new ItemStack(Items.BUCKET);
                } else {
                    // Takes one item; the stack becomes empty when its count reaches zero.
                    generator.fuel.shrink(1);
                }
                generator.setChanged();
            }
        }

        boolean isBurningNow = generator.burnTimeRemaining > 0;

        // UPDATE_ALL updates neighbours and sends the new state to clients. The write is skipped
        // when LIT already matches.
        if (wasBurning != isBurningNow && state.hasProperty(BasicGeneratorBlock.LIT)) {
            if (state.getValue(BasicGeneratorBlock.LIT) != isBurningNow) {
                level.setBlock(pos, state.setValue(BasicGeneratorBlock.LIT, isBurningNow), Block.UPDATE_ALL);
            }
        }

        // Occasional crackle sound and smoke particles every second while burning.
        if (isBurningNow && level.getGameTime() % 20L == 0L) {
            // About a 40% chance each second, so the crackle is irregular.
            if (level.random.nextFloat() < 0.4f) {
                level.playSound(null, pos, SoundEvents.FURNACE_FIRE_CRACKLE, SoundSource.BLOCKS, 0.5f, 1.0f);
            }
            if (level instanceof ServerLevel sl) {
                // Two smoke particles centred just above the top face.
                sl.sendParticles(ParticleTypes.SMOKE,
                        pos.getX() + 0.5, pos.getY() + 1.05, pos.getZ() + 0.5,
                        2, 0.10D, 0.10D, 0.10D, 0.01D);
            }
        }
    }

    @Override
    public int[] getSlotsForFace(Direction side) { return new int[]{0}; }
    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction dir) {
        // Only items with a nonzero burn time may be inserted.
        return slot == 0 && getFuelBurnTime(stack.getItem()) > 0;
    }
    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction dir) {
        // Only empty buckets leave through automation; unburned fuel cannot be pulled out this
        // way.
        return slot == 0 && stack.is(Items.BUCKET);
    }
    @Override
    public int getContainerSize() { return 1; }
    @Override
    public boolean isEmpty() { return fuel.isEmpty(); }
    @Override
    public ItemStack getItem(int slot) { return slot == 0 ? fuel : ItemStack.EMPTY; }
    @Override
    public ItemStack removeItem(int slot, int amount) {
        // split takes up to amount items out of the held stack, shrinking fuel in place.
        if (slot == 0 && !fuel.isEmpty()) return fuel.split(amount);
        return ItemStack.EMPTY;
    }
    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        if (slot == 0) {
            ItemStack removed = fuel;
            fuel = ItemStack.EMPTY;
            return removed;
        }
        return ItemStack.EMPTY;
    }
    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot == 0) { fuel = stack; setChanged(); }
    }
    @Override
    public boolean stillValid(Player player) { return true; }
    @Override
    public void clearContent() { fuel = ItemStack.EMPTY; }

    @Override
    protected void saveAdditional(CompoundTag output, HolderLookup.Provider registries) {
        super.saveAdditional(output, registries);
        output.putInt("BurnRemaining", burnTimeRemaining);
        output.putInt("BurnDuration", burnDuration);
        // An empty slot writes no fuel keys; only the item id and count are stored, not any other
        // stack data.
        if (!fuel.isEmpty()) {
            output.putString("FuelItem", BuiltInRegistries.ITEM.getKey(fuel.getItem()).toString());
            output.putInt("FuelCount", fuel.getCount());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag input, HolderLookup.Provider registries) {
        super.loadAdditional(input, registries);
        burnTimeRemaining = input.getInt("BurnRemaining");
        burnDuration = input.getInt("BurnDuration");
        // Missing keys read as an empty string and 0, so the fuel condition below fails and fuel
        // is left unchanged.
        String itemId = input.getString("FuelItem");
        int count = input.getInt("FuelCount");
        if (!itemId.isEmpty() && count > 0) {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(itemId));
            if (item != null) fuel = new ItemStack(item, count);
        }
    }
}
