/*
 * Runs a three-slot press that turns quartz, copper ingots and raw chips into wafers, boards and
 * finished chips, with fuel turned into a reserve of strokes. On each server tick, tick() finds
 * the result for the input slot and refills the stroke reserve from the fuel slot only when the
 * reserve is empty and the result fits in the output slot. It then advances progress by 5 until it
 * reaches MAX_PROGRESS, where one input item and one stroke are spent and the result is merged
 * into the output. Players fill or empty slots through the shortcut methods, and hoppers reach
 * them through the WorldlyContainer face rules. The three stacks, the stroke reserve and the
 * progress are saved and loaded as plain tag values.
 */
package com.example.blockbyte.blocks.entity;

import com.example.blockbyte.blocks.BlockByteBlocks;
import com.example.blockbyte.blocks.ChipPressBlock;
import com.example.blockbyte.items.BlockByteItems;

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

/**
 * Slot indices 0, 1 and 2, used by getItem, setItem and the face methods, map to inputItem, fuel
 * and output in that order.
 */
public class ChipPressBlockEntity extends BlockEntity implements WorldlyContainer {

    private ItemStack inputItem = ItemStack.EMPTY; // slot 0 — item to press
    private ItemStack fuel = ItemStack.EMPTY;      // slot 1 — fuel
    private ItemStack output = ItemStack.EMPTY;    // slot 2 — result

    /**
     * Only tick() adds to this, and only when it is zero or less; each finished press takes one
     * away, clamped at 0.
     */
    private int hydraulicStrokes = 0; // fuel units accumulated — 1 stroke per pressed item
    /**
     * Not tied to a particular input item, so partial progress carries over if the input is
     * swapped before it decays.
     */
    private int progress = 0;         // 0 – MAX_PROGRESS per item press

    public static final int MAX_PROGRESS = 100; // ~1s per item at 5 progress per tick

    public ChipPressBlockEntity(BlockPos pos, BlockState state) {
        super(BlockByteBlocks.CHIP_PRESS_ENTITY.get(), pos, state);
    }

    // ─── Getters / Setters ───────────────────────────────────────────────────

    public ItemStack getFuel()          { return fuel; }
    public ItemStack getInputItem()     { return inputItem; }
    public ItemStack getOutput()        { return output; }
    public int getHydraulicStrokes()    { return hydraulicStrokes; }
    public int getProgress()            { return progress; }

    /**
     * Each setter stores the given stack reference as is and calls setChanged so the block entity
     * is marked for saving.
     */
    public void setFuel(ItemStack s)             { fuel = s;            setChanged(); }
    public void setInputItem(ItemStack s)         { inputItem = s;       setChanged(); }
    public void setOutput(ItemStack s)            { output = s;          setChanged(); }
    public void setHydraulicStrokes(int s)        { hydraulicStrokes = s; setChanged(); }

    // ─── Fuel config ─────────────────────────────────────────────────────────

    public static int getFuelStrokes(Item item) {
        // Strokes = number of items this fuel can press (1 stroke = 1 item pressed)
        if (item == Items.COAL || item == Items.CHARCOAL) return 16;
        // A coal block gives ten times coal's 16 strokes, so one block presses 160 items before
        // the next fuel item is drawn.
        if (item == Items.COAL_BLOCK)                     return 160;
        if (item == Items.REDSTONE)                       return 8;
        if (item == Items.REDSTONE_BLOCK)                 return 80;
        if (item == Items.LAVA_BUCKET)                    return 200;
        // A result of 0 marks the item as non-fuel; tick(), loadFuelFromPlayer and
        // canPlaceItemThroughFace all test for a value above 0.
        return 0;
    }

    // ─── Recipe config ────────────────────────────────────────────────────────

    /** Returns true if this item can be pressed into a circuit component. */
    public static boolean isPressable(ItemStack stack) {
        // Must accept the same items getRecipeResult maps; an input that passed here but had no
        // result would make hasRecipe false in tick() and never be pressed.
        if (stack.isEmpty()) return false;
        Item item = stack.getItem();
        return item == Items.QUARTZ
            || item == Items.COPPER_INGOT
            || item == BlockByteItems.RAW_BASIC_CHIP.get()
            || item == BlockByteItems.RAW_ADVANCED_CHIP.get()
            || item == BlockByteItems.RAW_CRYO_CHIP.get()
            || item == BlockByteItems.RAW_QUANTUM_CHIP.get();
    }

    /** Returns the pressed result for a given input item, or EMPTY if none. */
    public ItemStack getRecipeResult(ItemStack input) {
        // Every result is a fresh stack of one, so each consumed input adds exactly one item to
        // the output.
        if (input.isEmpty()) return ItemStack.EMPTY;
        Item item = input.getItem();
        if (item == Items.QUARTZ)
            return new ItemStack(BlockByteItems.SILICON_WAFER.get());
        if (item == Items.COPPER_INGOT)
            return new ItemStack(BlockByteItems.BLANK_PCB.get());
        if (item == BlockByteItems.RAW_BASIC_CHIP.get())
            return new ItemStack(BlockByteItems.BASIC_CHIP.get());
        if (item == BlockByteItems.RAW_ADVANCED_CHIP.get())
            return new ItemStack(BlockByteItems.ADVANCED_CHIP.get());
        if (item == BlockByteItems.RAW_CRYO_CHIP.get())
            return new ItemStack(BlockByteItems.CRYO_CHIP.get());
        if (item == BlockByteItems.RAW_QUANTUM_CHIP.get())
            return new ItemStack(BlockByteItems.QUANTUM_CHIP.get());
        return ItemStack.EMPTY;
    }

    // ─── Helpers ─────────────────────────────────────────────────────────────

    public boolean canInsertOutput(ItemStack result) {
        // Example: with a stack limit of 64, an output holding 63 of the same item accepts one
        // more; at 64, canOutput in tick() turns false and pressing stops.
        if (output.isEmpty()) return true;
        if (output.getItem() != result.getItem()) return false;
        return output.getCount() + result.getCount() <= output.getMaxStackSize();
    }

    // ─── Tick logic ──────────────────────────────────────────────────────────

    public static void tick(Level level, BlockPos pos, BlockState state, ChipPressBlockEntity entity) {
        // All pressing happens on the server side; client ticks return at once.
        if (level.isClientSide()) return;

        // The result is computed once and reused for the fuel decision, the room check and the
        // output merge.
        ItemStack result = entity.getRecipeResult(entity.inputItem);
        boolean hasRecipe = !result.isEmpty();
        boolean canOutput = hasRecipe && entity.canInsertOutput(result);

        // Auto-consume fuel when stroke reserve is empty
        if (entity.hydraulicStrokes <= 0 && canOutput && !entity.fuel.isEmpty()) {
            int strokes = getFuelStrokes(entity.fuel.getItem());
            if (strokes > 0) {
                entity.hydraulicStrokes += strokes;
                // The lava bucket is swapped for an empty bucket in the fuel slot. Because a
                // bucket scores 0 strokes, it stops refuelling until it is taken out, which
                // canTakeItemThroughFace allows through any face.
                if (entity.fuel.is(Items.LAVA_BUCKET)) {
                    entity.fuel = new ItemStack(Items.BUCKET);
                } else {
                    entity.fuel.shrink(1);
                }
                entity.setChanged();
            }
        }

        boolean hasStrokes = entity.hydraulicStrokes > 0;
        boolean working = hasStrokes && canOutput;

        if (working) {
            // At 5 per tick, 20 working ticks fill the 100 progress points for one item.
            entity.progress += 5;
            if (entity.progress >= MAX_PROGRESS) {
                // One stroke consumed = one item pressed
                entity.progress = 0;
                entity.hydraulicStrokes = Math.max(0, entity.hydraulicStrokes - 1);
                // When the input count reaches zero the stack is empty, so the next tick's
                // getRecipeResult returns EMPTY and the press goes idle.
                entity.inputItem.shrink(1);
                // canOutput already confirmed that a non-empty output holds the same item with
                // room, and nothing changed it since, so the result is either copied in or grown
                // onto it.
                if (entity.output.isEmpty()) {
                    entity.output = result.copy();
                } else if (entity.output.getItem() == result.getItem()) {
                    entity.output.grow(result.getCount());
                }
                entity.setChanged();
                // A null player makes both sounds play for every nearby player, including any who
                // triggered the press.
                level.playSound(null, pos, SoundEvents.PISTON_CONTRACT, SoundSource.BLOCKS, 0.8f, 0.9f);
                level.playSound(null, pos, SoundEvents.ANVIL_LAND,      SoundSource.BLOCKS, 0.3f, 1.8f);

                // sendParticles broadcasts to clients: a count of 4 smoke and 6 spark particles,
                // spread by the three offsets, with the last value as speed.
                if (level instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                        pos.getX() + 0.5, pos.getY() + 0.75, pos.getZ() + 0.5,
                        4, 0.1, 0.1, 0.1, 0.02);
                    sl.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                        pos.getX() + 0.5, pos.getY() + 0.65, pos.getZ() + 0.5,
                        6, 0.15, 0.1, 0.15, 0.05);
                }
            }
        } else if (entity.progress > 0) {
            // While idle, progress decays by 4 per tick, so a press stopped at 60 drops to 0 after
            // 15 ticks.
            entity.progress = Math.max(0, entity.progress - 4);
        }

        // The block state is rewritten only when ACTIVE differs from working, which avoids a block
        // update every tick; hasProperty guards states without that property.
        if (state.hasProperty(ChipPressBlock.ACTIVE) && state.getValue(ChipPressBlock.ACTIVE) != working) {
            level.setBlock(pos, state.setValue(ChipPressBlock.ACTIVE, working), Block.UPDATE_ALL);
        }
    }

    // ─── Player shortcuts ─────────────────────────────────────────────────────

    public boolean loadFuelFromPlayer(Player player) {
        // Slots are scanned in order, and only the first usable fuel stack is moved before
        // returning. Example: fuel holds 60 coal and the player has 10, so toAdd is 64 - 60 = 4,
        // the slot reaches 64 and the player keeps 6.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.isEmpty() || getFuelStrokes(stack.getItem()) <= 0) continue;
            if (!fuel.isEmpty() &&
                    (fuel.getItem() != stack.getItem() || fuel.getCount() >= fuel.getMaxStackSize()))
                continue;
            // With an empty slot, the limit is the player stack's own maximum, so the whole stack
            // moves if it fits.
            int toAdd = fuel.isEmpty() ? stack.getMaxStackSize() : fuel.getMaxStackSize() - fuel.getCount();
            toAdd = Math.min(toAdd, stack.getCount());
            if (fuel.isEmpty()) fuel = stack.copyWithCount(toAdd);
            else fuel.grow(toAdd);
            stack.shrink(toAdd);
            setChanged();
            return true;
        }
        return false;
    }

    /**
     * Works the same way as loadFuelFromPlayer, but picks pressable items and fills the input
     * slot, so mixed inputs are never merged.
     */
    public boolean insertItemFromPlayer(Player player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.isEmpty() || !isPressable(stack)) continue;
            if (!inputItem.isEmpty() &&
                    (inputItem.getItem() != stack.getItem() || inputItem.getCount() >= inputItem.getMaxStackSize()))
                continue;
            int toAdd = inputItem.isEmpty() ? stack.getMaxStackSize() : inputItem.getMaxStackSize() - inputItem.getCount();
            toAdd = Math.min(toAdd, stack.getCount());
            if (inputItem.isEmpty()) inputItem = stack.copyWithCount(toAdd);
            else inputItem.grow(toAdd);
            stack.shrink(toAdd);
            setChanged();
            return true;
        }
        return false;
    }

    /**
     * The output slot is emptied before the stack is given to the player. If the inventory add
     * reports failure, the stack is dropped into the world at the block's position.
     */
    public boolean collectOutputToPlayer(Player player) {
        if (output.isEmpty()) return false;
        ItemStack out = output.copy();
        output = ItemStack.EMPTY;
        if (!player.getInventory().add(out) && level != null)
            Block.popResource(level, worldPosition, out);
        setChanged();
        return true;
    }

    // ─── WorldlyContainer ─────────────────────────────────────────────────────

    @Override
    public int[] getSlotsForFace(Direction side) {
        // Hoppers above feed input, hoppers below pull output, and every horizontal face reaches
        // the fuel slot.
        if (side == Direction.UP) return new int[]{0};     // input from top
        if (side == Direction.DOWN) return new int[]{2};   // output from bottom
        return new int[]{1};                               // fuel from sides
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction dir) {
        if (slot == 0 && dir == Direction.UP) return isPressable(stack);
        // Fuel enters only through horizontal faces, and only items with a positive stroke count
        // are accepted.
        if (slot == 1 && dir != Direction.DOWN && dir != Direction.UP) return getFuelStrokes(stack.getItem()) > 0;
        return false;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction dir) {
        if (slot == 2 && dir == Direction.DOWN) return true;
        // The empty bucket left by burning lava can be extracted from the fuel slot through any
        // face; other fuel cannot be pulled out by automation.
        if (slot == 1 && stack.is(Items.BUCKET)) return true;
        return false;
    }

    @Override public int getContainerSize() { return 3; }
    @Override public boolean isEmpty() { return inputItem.isEmpty() && fuel.isEmpty() && output.isEmpty(); }
    @Override public ItemStack getItem(int slot) {
        return switch (slot) { case 0 -> inputItem; case 1 -> fuel; case 2 -> output; default -> ItemStack.EMPTY; };
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack s = getItem(slot);
        if (s.isEmpty()) return ItemStack.EMPTY;
        // getItem returns the field itself, so split shrinks the stored stack in place and returns
        // the removed part without calling setItem.
        ItemStack r = s.split(amount);
        setChanged(); return r;
    }

    @Override public ItemStack removeItemNoUpdate(int slot) {
        ItemStack s = getItem(slot);
        if (s.isEmpty()) return ItemStack.EMPTY;
        // The whole stack is handed back, and the slot is emptied through setItem, which still
        // calls setChanged.
        setItem(slot, ItemStack.EMPTY); return s;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        switch (slot) { case 0 -> inputItem = stack; case 1 -> fuel = stack; case 2 -> output = stack; }
        setChanged();
    }

    @Override public boolean stillValid(Player player) { return true; }
    /**
     * Only the three stacks are cleared; the stroke reserve and progress keep their values.
     */
    @Override public void clearContent() { inputItem = ItemStack.EMPTY; fuel = ItemStack.EMPTY; output = ItemStack.EMPTY; }

    // ─── NBT ─────────────────────────────────────────────────────────────────

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Empty slots write no id or count keys, so their absence on load means the slot was
        // empty.
        tag.putInt("HydraulicStrokes", hydraulicStrokes);
        tag.putInt("Progress", progress);
        if (!inputItem.isEmpty()) {
            // Only the registry id and count are stored for each stack; no other stack data is
            // written.
            tag.putString("InputId", BuiltInRegistries.ITEM.getKey(inputItem.getItem()).toString());
            tag.putInt("InputCount", inputItem.getCount());
        }
        if (!fuel.isEmpty()) {
            tag.putString("FuelId", BuiltInRegistries.ITEM.getKey(fuel.getItem()).toString());
            tag.putInt("FuelCount", fuel.getCount());
        }
        if (!output.isEmpty()) {
            tag.putString("OutputId", BuiltInRegistries.ITEM.getKey(output.getItem()).toString());
            tag.putInt("OutputCount", output.getCount());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys read back as 0 or an empty string, so an absent slot fails the non-empty
        // and count checks below. That slot then keeps whatever stack its field already holds.
        hydraulicStrokes = tag.getInt("HydraulicStrokes");
        progress         = tag.getInt("Progress");
        String inId = tag.getString("InputId");
        int inC = tag.getInt("InputCount");
        // The saved id is parsed back into a resource location and looked up in the item registry,
        // and the stack is rebuilt with the saved count.
        if (!inId.isEmpty() && inC > 0) { var i = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(inId)); if (i != null) inputItem = new ItemStack(i, inC); }
        String fId = tag.getString("FuelId");
        int fC = tag.getInt("FuelCount");
        if (!fId.isEmpty() && fC > 0) { var i = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(fId)); if (i != null) fuel = new ItemStack(i, fC); }
        String oId = tag.getString("OutputId");
        int oC = tag.getInt("OutputCount");
        if (!oId.isEmpty() && oC > 0) { var i = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(oId)); if (i != null) output = new ItemStack(i, oC); }
    }
}
