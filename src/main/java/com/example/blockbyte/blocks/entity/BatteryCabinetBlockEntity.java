/*
 * Stores energy in joules up to a capacity taken from config at construction. charge and discharge
 * clamp every transfer and return the amount actually moved, so callers can see any shortfall.
 * Once per second the server tick maps the fill percentage to a 0..4 level and writes it to the
 * CHARGE_LEVEL block state when it differs. Stored energy and capacity are saved to NBT.
 */
package com.example.blockbyte.blocks.entity;

import com.example.blockbyte.blocks.BatteryCabinetBlock;
import com.example.blockbyte.blocks.BlockByteBlocks;
import com.example.blockbyte.config.BlockByteConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BatteryCabinetBlockEntity extends BlockEntity {
    /**
     * Joules held; charge and discharge add or remove only what fits between zero and capacity.
     */
    private double storedJoules = 0.0D;
    /**
     * The constructor replaces this default with the configured capacity, and loading may replace
     * it with the saved value.
     */
    private double capacityJoules = 500_000.0D;

    public BatteryCabinetBlockEntity(BlockPos pos, BlockState state) {
        super(BlockByteBlocks.BATTERY_CABINET_ENTITY.get(), pos, state);
        this.capacityJoules = BlockByteConfig.get().batteryCapacityJoules;
    }

    public double getStoredJoules() { return storedJoules; }
    public double getCapacityJoules() { return capacityJoules; }

    /** Charge as a 0..100 percentage. */
    public double getChargePercent() {
        // A capacity of zero or less reports 0% instead of dividing by it.
        return capacityJoules > 0 ? (storedJoules / capacityJoules) * 100.0D : 0.0D;
    }

    /** Discrete visual charge level 0..4 (matches the block state). */
    public int getChargeLevel() {
        // E.g. 250,000 of 500,000 J is 50%, which passes the 35 threshold but not 60, giving level
        // 2.
        double pct = getChargePercent();
        if (pct >= 85) return 4;
        if (pct >= 60) return 3;
        if (pct >= 35) return 2;
        if (pct >= 10) return 1;
        return 0;
    }

    /** Add joules up to capacity, returns joules actually stored. */
    public double charge(double joules) {
        if (joules <= 0) return 0.0D;
        double space = capacityJoules - storedJoules;
        // E.g. 490,000 stored of 500,000 with 20,000 offered adds 10,000 and returns 10,000.
        double toAdd = Math.min(space, joules);
        storedJoules += toAdd;
        setChanged();
        return toAdd;
    }

    /** Take joules if available, returns joules actually extracted. */
    public double discharge(double joules) {
        if (joules <= 0) return 0.0D;
        // E.g. asking for 5,000 with 3,000 stored takes and returns 3,000, leaving the battery at
        // zero.
        double toTake = Math.min(storedJoules, joules);
        storedJoules -= toTake;
        setChanged();
        return toTake;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, BatteryCabinetBlockEntity battery) {
        if (level.isClientSide()) return;

        // Refresh block-state charge indicator every second.
        if (level.getGameTime() % 20L == 0L) {
            int currentLevel = battery.getChargeLevel();
            if (state.hasProperty(BatteryCabinetBlock.CHARGE_LEVEL) &&
                    state.getValue(BatteryCabinetBlock.CHARGE_LEVEL) != currentLevel) {
                level.setBlock(pos, state.setValue(BatteryCabinetBlock.CHARGE_LEVEL, currentLevel), Block.UPDATE_ALL);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag output, HolderLookup.Provider registries) {
        super.saveAdditional(output, registries);
        output.putDouble("StoredJoules", storedJoules);
        output.putDouble("CapacityJoules", capacityJoules);
    }

    @Override
    protected void loadAdditional(CompoundTag input, HolderLookup.Provider registries) {
        super.loadAdditional(input, registries);
        this.storedJoules = input.getDouble("StoredJoules");
        // When the key is absent the fallback is 500,000 J, not the configured capacity.
        this.capacityJoules = input.contains("CapacityJoules") ? input.getDouble("CapacityJoules") : 500_000.0D;
    }
}
