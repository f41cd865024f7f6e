/*
 * A block entity for a mining machine whose hashrate and power draw depend on its tier, its
 * installed upgrade modules, the owner's research multipliers, its wear and its temperature. The
 * static tick runs only on the server: while mining it wears the hardware and counts down thermal
 * paste, rescans the six neighbours for water and ice, scalds entities in hot water, eases
 * temperature toward a target built from tier, modules, paste and coolant, and then sets the
 * thermal multiplier that getHashrate uses. The switch state, temperature, condition, paste, owner
 * and modules persist through the NBT methods, while tier comes from the block at construction.
 */
package com.example.blockbyte.blocks.entity;

import com.example.blockbyte.blocks.BlockByteBlocks;
import com.example.blockbyte.blocks.CryptoMinerBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class CryptoMinerBlockEntity extends BlockEntity {

    /**
     * Kept within 1 to 4 by initTierSpecs, and also the base number of upgrade slots.
     */
    private int tier;
    private double baseHashrate;
    private double powerWatts;

    /**
     * The player's power switch; tick also requires the block's ACTIVE state before it counts the
     * miner as mining.
     */
    private boolean enabled = false;

    /**
     * Degrees Celsius, starting at the 22.0 ambient value that an idle miner drifts back to.
     */
    private double temperature = 22.0;
    /**
     * Recomputed from temperature at the end of every tick; ranges from 0.25 when throttled to
     * 1.55 when very cold.
     */
    private double thermalMultiplier = 1.0;

    /**
     * Percentage from 0 to 100, lowered by wear while mining and reset to 100 by a maintenance
     * kit.
     */
    private double condition = 100.0;
    /**
     * Counts down only on mining ticks; while positive it lowers the temperature baseline by 10.
     */
    private int thermalPasteTicks = 0;

    /**
     * When null, every research lookup is skipped and a neutral default is used instead.
     */
    private java.util.UUID ownerUuid = null;
    /**
     * May hold the same type more than once; each copy stacks its effect.
     */
    private final java.util.List<com.example.blockbyte.items.UpgradeModuleItem.ModuleType> installedModules = new java.util.ArrayList<>();

    /**
     * Neighbour counts refreshed by the scan in tick and never saved, so they are rebuilt after
     * loading.
     */
    private int cachedWaterBlocks = 0;
    private int cachedIceBlocks = 0;
    private int cachedBlueIceBlocks = 0;
    private final java.util.List<BlockPos> cachedWaterPositions = new java.util.ArrayList<>(6);
    /**
     * Forces a scan on the first tick of a new or loaded entity, whatever the game time.
     */
    private boolean scannedOnce = false;

    public CryptoMinerBlockEntity(BlockPos pos, BlockState state, int tier) {
        super(BlockByteBlocks.CRYPTO_MINER_ENTITY.get(), pos, state);
        this.tier = tier;
        initTierSpecs(tier);
    }

    public CryptoMinerBlockEntity(BlockPos pos, BlockState state) {
        // Reads the tier from the block; any block that is not a CryptoMinerBlock yields tier 1.
        this(pos, state, state.getBlock() instanceof CryptoMinerBlock cmb ? cmb.getTier() : 1);
    }

    /**
     * Tiers 2 to 4 get their own specs; any other value, including 0 or negatives, becomes tier 1
     * with 2.5 hashrate and 40 W.
     */
    private void initTierSpecs(int tier) {
        this.tier = tier;
        switch (tier) {
            case 2 -> {
                baseHashrate = 12.5;
                powerWatts = 150.0;
            }
            case 3 -> {
                baseHashrate = 65.0;
                powerWatts = 600.0;
            }
            case 4 -> {
                baseHashrate = 300.0;
                powerWatts = 2500.0;
            }
            default -> {
                this.tier = 1;
                baseHashrate = 2.5;
                powerWatts = 40.0;
            }
        }
    }

    public int getTier() {
        return tier;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        setChanged();
    }

    public void togglePower() {
        this.enabled = !this.enabled;
        setChanged();
    }

    public java.util.UUID getOwnerUuid() {
        return ownerUuid;
    }

    public void setOwnerUuid(java.util.UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    public double getCondition() {
        // Rounds to one decimal: 73.46 becomes 734.6, rounds to 735, and returns 73.5.
        return Math.round(condition * 10.0) / 10.0;
    }

    public int getThermalPasteTicks() {
        return thermalPasteTicks;
    }

    public java.util.List<com.example.blockbyte.items.UpgradeModuleItem.ModuleType> getInstalledModules() {
        // A copy, so callers cannot add modules without passing the slot check in installModule.
        return new java.util.ArrayList<>(installedModules);
    }

    /**
     * Tier plus any research bonus; a tier 3 miner with no owner has 3 slots.
     */
    public int getMaxSlots() {
        int slots = tier;
        if (ownerUuid != null) {
            slots += com.example.blockbyte.progression.ResearchManager.getExtraUpgradeSlots(ownerUuid);
        }
        return slots;
    }

    /**
     * Returns false and changes nothing when every slot is taken; duplicate types are accepted.
     */
    public boolean installModule(com.example.blockbyte.items.UpgradeModuleItem.ModuleType type) {
        if (this.installedModules.size() >= getMaxSlots()) return false;
        this.installedModules.add(type);
        setChanged();
        return true;
    }

    /**
     * Drops one item per installed module just above the block's centre, then empties the list.
     */
    public void popModules(Level level, BlockPos pos) {
        if (this.installedModules.isEmpty()) return;
        for (com.example.blockbyte.items.UpgradeModuleItem.ModuleType mod : this.installedModules) {
            net.minecraft.world.item.ItemStack stack = switch (mod) {
                case OVERCLOCK -> new net.minecraft.world.item.ItemStack(com.example.blockbyte.items.BlockByteItems.OVERCLOCK_MODULE.get());
                case EFFICIENCY -> new net.minecraft.world.item.ItemStack(com.example.blockbyte.items.BlockByteItems.EFFICIENCY_MODULE.get());
                case CRYO_COOLING -> new net.minecraft.world.item.ItemStack(com.example.blockbyte.items.BlockByteItems.CRYO_COOLING_MODULE.get());
                case HASH_OPTIMIZER -> new net.minecraft.world.item.ItemStack(com.example.blockbyte.items.BlockByteItems.HASH_OPTIMIZER_MODULE.get());
                case RELIABILITY -> new net.minecraft.world.item.ItemStack(com.example.blockbyte.items.BlockByteItems.RELIABILITY_MODULE.get());
            };
            net.minecraft.world.Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, stack);
        }
        this.installedModules.clear();
        setChanged();
    }

    /**
     * The 24000 ticks of paste are spent only while the miner is mining.
     */
    public void applyMaintenanceKit() {
        this.condition = 100.0;
        this.thermalPasteTicks = 24000;
        setChanged();
    }

    /**
     * Example: tier 2, no owner, two overclocks, condition 40, multiplier 1.15 gives 12.5 × 1.4 =
     * 17.5, then × 0.8 wear = 14.0, then × 1.15 = 16.1.
     */
    public double getHashrate() {
        if (!enabled) return 0.0;
        double rate = baseHashrate;
        if (ownerUuid != null) {
            rate *= com.example.blockbyte.progression.ResearchManager.getHashrateMultiplier(ownerUuid);
        }
        double modEffectiveness = (ownerUuid != null) ? com.example.blockbyte.progression.ResearchManager.getModuleEffectivenessMultiplier(ownerUuid) : 1.0;
        int overclockCount = 0;
        for (com.example.blockbyte.items.UpgradeModuleItem.ModuleType mod : installedModules) {
            if (mod == com.example.blockbyte.items.UpgradeModuleItem.ModuleType.OVERCLOCK) overclockCount++;
        }
        // Overclocks add linearly: each one adds 20% of the base, scaled by module effectiveness.
        rate *= (1.0 + overclockCount * 0.20 * modEffectiveness);
        // Worn-out hardware loses hashrate below half condition
        if (condition < 50.0) {
            // Condition 25 gives a factor of 0.5; at condition 10 or below the factor stays at its
            // 0.20 floor.
            double wearPenalty = Math.max(0.20, condition / 50.0);
            rate *= wearPenalty;
        }
        rate *= thermalMultiplier;
        return rate;
    }

    /**
     * Example: tier 3 (600 W) with one overclock and two efficiency modules at effectiveness 1
     * gives 600 × 1.3 = 780, then × 0.70 = 546 W; five efficiency modules would give 0.25, raised
     * to the 0.40 floor.
     */
    public double getPowerWatts() {
        if (!enabled) return 0.0;
        double watts = powerWatts;
        double modEffectiveness = (ownerUuid != null) ? com.example.blockbyte.progression.ResearchManager.getModuleEffectivenessMultiplier(ownerUuid) : 1.0;
        int overclockCount = 0;
        int efficiencyCount = 0;
        for (com.example.blockbyte.items.UpgradeModuleItem.ModuleType mod : installedModules) {
            if (mod == com.example.blockbyte.items.UpgradeModuleItem.ModuleType.OVERCLOCK) overclockCount++;
            if (mod == com.example.blockbyte.items.UpgradeModuleItem.ModuleType.EFFICIENCY) efficiencyCount++;
        }
        watts *= (1.0 + overclockCount * 0.30 * modEffectiveness);
        watts *= Math.max(0.40, 1.0 - efficiencyCount * 0.15 * modEffectiveness);
        return watts;
    }

    public double getBaseHashrate() {
        return baseHashrate;
    }

    public double getBasePowerWatts() {
        return powerWatts;
    }

    public double getTempCelsius() {
        return Math.round(temperature * 10.0) / 10.0;
    }

    public double getThermalMultiplier() {
        return thermalMultiplier;
    }

    /**
     * Only the server changes state; the early return is also what makes the ServerLevel cast
     * below valid.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, CryptoMinerBlockEntity miner) {
        if (level.isClientSide()) return;

        ServerLevel serverLevel = (ServerLevel) level;
        // Wear, paste use, scalding and heating all depend on this flag, not on enabled alone.
        boolean isConnectedAndMining = state.getValue(CryptoMinerBlock.ACTIVE) && miner.enabled;

        if (isConnectedAndMining) {
            double wearRate = (miner.ownerUuid != null) ? com.example.blockbyte.progression.ResearchManager.getWearRateMultiplier(miner.ownerUuid) : 1.0;
            // At wear rate 1.0, taking condition from 100 down to the 50 threshold needs about
            // 166,667 mining ticks.
            miner.condition = Math.max(0.0, miner.condition - (0.0003 * wearRate));
            if (miner.thermalPasteTicks > 0) {
                miner.thermalPasteTicks--;
            }
        }

        // Rescan adjacent coolant blocks on the first tick and every 10 ticks after
        if (!miner.scannedOnce || level.getGameTime() % 10 == 0) {
            miner.scannedOnce = true;
            // Counts are reset first so that a neighbour that has been removed stops counting
            // after the next scan.
            miner.cachedWaterBlocks = 0;
            miner.cachedIceBlocks = 0;
            miner.cachedBlueIceBlocks = 0;
            miner.cachedWaterPositions.clear();

            for (Direction dir : Direction.values()) {
                BlockPos neighbor = pos.relative(dir);
                BlockState neighborState = level.getBlockState(neighbor);
                // Matches a water block or any block whose fluid is water; because of the else-if
                // chain, each neighbour counts in at most one category, with water checked first.
                if (neighborState.is(net.minecraft.world.level.block.Blocks.WATER) || level.getFluidState(neighbor).is(net.minecraft.tags.FluidTags.WATER)) {
                    miner.cachedWaterBlocks++;
                    miner.cachedWaterPositions.add(neighbor);
                } else if (neighborState.is(net.minecraft.world.level.block.Blocks.BLUE_ICE)) {
                    miner.cachedBlueIceBlocks++;
                } else if (neighborState.is(net.minecraft.world.level.block.Blocks.ICE) || neighborState.is(net.minecraft.world.level.block.Blocks.PACKED_ICE)) {
                    miner.cachedIceBlocks++;
                }
            }
        }

        // Hot miner heats adjacent water: steam particles and scalding for entities in it
        if (isConnectedAndMining && miner.temperature >= 55.0 && miner.cachedWaterBlocks > 0) {
            // Steam appears over each cached water position every 8 ticks.
            if (level.getGameTime() % 8 == 0) {
                for (BlockPos wp : miner.cachedWaterPositions) {
                    serverLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.CAMPFIRE_COSY_SMOKE, wp.getX() + 0.5, wp.getY() + 0.85, wp.getZ() + 0.5, 1, 0.15, 0.10, 0.15, 0.02);
                }
            }
            if (level.getGameTime() % 20 == 0) {
                // Once a second, every living entity inside the box around the miner that is in
                // water takes 1 damage.
                java.util.List<net.minecraft.world.entity.LivingEntity> victims = level.getEntitiesOfClass(net.minecraft.world.entity.LivingEntity.class, new net.minecraft.world.phys.AABB(pos).inflate(1.2));
                for (net.minecraft.world.entity.LivingEntity victim : victims) {
                    if (victim.isInWater()) {
                        victim.hurt(level.damageSources().hotFloor(), 1.0f);
                        level.playSound(null, victim.blockPosition(), net.minecraft.sounds.SoundEvents.GENERIC_BURN, net.minecraft.sounds.SoundSource.BLOCKS, 0.4f, 1.8f);
                    }
                }
            }
        }

        double targetTemp;
        if (!isConnectedAndMining) {
            targetTemp = 22.0;
        } else {
            // Uncooled equilibrium temperature for each tier while mining.
            double baseline = switch (miner.tier) {
                case 2 -> 102.0;
                case 3 -> 118.0;
                case 4 -> 138.0;
                default -> 88.0;
            };

            double modEffectiveness = (miner.ownerUuid != null) ? com.example.blockbyte.progression.ResearchManager.getModuleEffectivenessMultiplier(miner.ownerUuid) : 1.0;
            for (com.example.blockbyte.items.UpgradeModuleItem.ModuleType mod : miner.installedModules) {
                // Each efficiency or cryo module lowers the baseline, so stacked copies add up.
                if (mod == com.example.blockbyte.items.UpgradeModuleItem.ModuleType.EFFICIENCY) baseline -= (5.0 * modEffectiveness);
                if (mod == com.example.blockbyte.items.UpgradeModuleItem.ModuleType.CRYO_COOLING) baseline -= (20.0 * modEffectiveness);
            }
            if (miner.thermalPasteTicks > 0) baseline -= 10.0;

            double coolantResearchMult = (miner.ownerUuid != null) ? com.example.blockbyte.progression.ResearchManager.getCoolingEfficiencyMultiplier(miner.ownerUuid) : 1.0;

            // Water cooling has diminishing returns per extra side; zero blocks give no cooling.
            double waterCooling = switch (miner.cachedWaterBlocks) {
                case 1 -> 24.0; case 2 -> 44.0; case 3 -> 62.0; case 4 -> 80.0; case 5 -> 96.0; case 6 -> 110.0; default -> 0.0;
            };
            waterCooling *= coolantResearchMult;

            // Ice cooling is linear: 38 per ice or packed ice block and 60 per blue ice block.
            double iceCooling = (miner.cachedIceBlocks * 38.0 + miner.cachedBlueIceBlocks * 60.0) * coolantResearchMult;

            double totalCooling = waterCooling + iceCooling;
            // Example: tier 4 (138) with two water (44) and one blue ice (60) targets 34; the
            // result never goes below 4.0.
            targetTemp = Math.max(4.0, baseline - totalCooling);
        }

        // Move temperature gradually towards the target
        double nextTemp = miner.temperature + (targetTemp - miner.temperature) * 0.06;
        // Each tick closes 6% of the gap to the target. Starting at 22.0 with an 88.0 target, the
        // first step reaches 25.96, and the remaining gap shrinks by a factor of 0.94 every tick.
        // Wear, paste and temperature changes mark the miner changed so that its chunk is saved.
        if (isConnectedAndMining || nextTemp != miner.temperature) miner.setChanged();
        miner.temperature = nextTemp;

        // A reliability module sets a fixed 105 ceiling; otherwise the ceiling comes from
        // research, or is 85 when there is no owner.
        boolean hasReliability = miner.installedModules.contains(com.example.blockbyte.items.UpgradeModuleItem.ModuleType.RELIABILITY);
        double maxThrottleTemp = hasReliability ? 105.0 : (miner.ownerUuid != null ? com.example.blockbyte.progression.ResearchManager.getMaxThermalCeiling(miner.ownerUuid) : 85.0);

        // Bands are checked from hottest to coldest, and a temperature equal to the ceiling is not
        // throttled. An idle miner settles at 22, which falls in the 1.15 band, but getHashrate
        // still reports 0 while disabled.
        if (miner.temperature > maxThrottleTemp) {
            miner.thermalMultiplier = 0.25;
            if (isConnectedAndMining && level.getGameTime() % 40 == 0) {
                serverLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.LARGE_SMOKE, pos.getX() + 0.5, pos.getY() + 1.05, pos.getZ() + 0.5, 2, 0.2, 0.1, 0.2, 0.03);
            }
        } else if (miner.temperature < 10.0) {
            miner.thermalMultiplier = (miner.ownerUuid != null && com.example.blockbyte.progression.ResearchManager.hasAbsoluteZero(miner.ownerUuid)) ? 1.55 : 1.35;
            if (isConnectedAndMining && level.getGameTime() % 30 == 0) {
                serverLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.WAX_OFF, pos.getX() + 0.5, pos.getY() + 1.05, pos.getZ() + 0.5, 2, 0.2, 0.05, 0.2, 0.02);
            }
        } else if (miner.temperature < 20.0) {
            miner.thermalMultiplier = 1.25;
            if (isConnectedAndMining && level.getGameTime() % 35 == 0) {
                serverLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.SNOWFLAKE, pos.getX() + 0.5, pos.getY() + 1.05, pos.getZ() + 0.5, 2, 0.2, 0.05, 0.2, 0.01);
            }
        } else if (miner.temperature < 30.0) {
            miner.thermalMultiplier = 1.15;
        } else {
            miner.thermalMultiplier = 1.0;
        }
    }

    /**
     * Tier and coolant caches are not written: tier is rebuilt from the block and caches from the
     * next scan.
     */
    @Override
    protected void saveAdditional(CompoundTag output, HolderLookup.Provider registries) {
        super.saveAdditional(output, registries);
        output.putBoolean("Enabled", enabled);
        output.putDouble("Temperature", temperature);
        output.putDouble("Condition", condition);
        output.putInt("ThermalPaste", thermalPasteTicks);
        if (ownerUuid != null) {
            output.putString("OwnerUuid", ownerUuid.toString());
        }
        
        // Modules are stored as a comma-separated list of enum names
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < installedModules.size(); i++) {
            if (i > 0) sb.append(",");
            sb.append(installedModules.get(i).name());
        }
        output.putString("Modules", sb.toString());
    }

    @Override
    protected void loadAdditional(CompoundTag input, HolderLookup.Provider registries) {
        super.loadAdditional(input, registries);
        this.enabled = input.getBoolean("Enabled");
        this.temperature = input.contains("Temperature") ? input.getDouble("Temperature") : 22.0;
        this.condition = input.contains("Condition") ? input.getDouble("Condition") : 100.0;
        this.thermalPasteTicks = input.getInt("ThermalPaste");
        String uuidStr = input.getString("OwnerUuid");
        // An absent or malformed owner string leaves ownerUuid as it was.
        if (!uuidStr.isEmpty()) {
            try { this.ownerUuid = java.util.UUID.fromString(uuidStr); } catch (Exception ignored) {}
        }
        
        // Cleared first so that loading again never duplicates modules; unknown names are skipped
        // and the stored order is kept.
        this.installedModules.clear();
        String mods = input.getString("Modules");
        if (!mods.isEmpty()) {
            for (String part : mods.split(",")) {
                try {
                    this.installedModules.add(com.example.blockbyte.items.UpgradeModuleItem.ModuleType.valueOf(part.trim()));
                } catch (Exception ignored) {}
            }
        }
    }
}
