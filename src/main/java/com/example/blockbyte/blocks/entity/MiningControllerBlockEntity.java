/*
 * Runs a mining network from the server side: once a second the controller walks the connected
 * cables and machines, adds up their hashrate and power draw, pays mined BBY to its owner and
 * settles the power demand against generators, batteries and the owner's cash. tick calls
 * scanNetwork, which rebuilds the cached totals, sets the state, and lights or darkens the
 * controller, miner and cable blocks. If a scan reaches a second controller, the network stops in
 * CONFLICT. Owner, manual power switch, carried fractions, unpaid bill, uptime and lifetime total
 * are saved to NBT. The totals and state are rebuilt by the first scan after loading.
 */
package com.example.blockbyte.blocks.entity;

import com.example.blockbyte.blocks.BasicGeneratorBlock;
import com.example.blockbyte.blocks.BatteryCabinetBlock;
import com.example.blockbyte.blocks.BlockByteBlocks;
import com.example.blockbyte.blocks.CryptoMinerBlock;
import com.example.blockbyte.blocks.DataCableBlock;
import com.example.blockbyte.blocks.ExchangeTerminalBlock;
import com.example.blockbyte.blocks.MiningControllerBlock;
import com.example.blockbyte.config.BlockByteConfig;
import com.example.blockbyte.economy.BlockByteBank;
import com.example.blockbyte.economy.MarketSimulation;
import com.example.blockbyte.network.MiningNetworkRegistry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MiningControllerBlockEntity extends BlockEntity {
    /**
     * Stays null until setOwner, a load, or a scan that finds a player within 32 blocks sets it;
     * mining and billing in scanNetwork are skipped while it is null.
     */
    private UUID ownerUuid = null;
    private String networkName = "Main Facility Grid";
    /**
     * The fields from here to terminalsCount are rewritten by each scan and never saved, so they
     * read zero until the first scan after a load.
     */
    private double currentHashrate = 0.0;
    private double currentPowerWatts = 0.0;
    private double connectedGeneratorWatts = 0.0;
    private double connectedBatteryJoules = 0.0;
    private double connectedBatteryCapacity = 0.0;
    private int connectedMiners = 0;
    private int minersT1 = 0;
    private int minersT2 = 0;
    private int minersT3 = 0;
    private int minersT4 = 0;
    private int cablesCount = 0;
    private int terminalsCount = 0;
    private double difficulty = 1.0;
    /**
     * Manual power switch; besides toggleManualPower, a failed power payment clears it and a later
     * successful payment sets it again.
     */
    private boolean isOnline = true;
    private boolean conflict = false;
    /**
     * Sub-cent power cost carried between scans; only whole cents are charged.
     */
    private double fractionalPowerCents = 0.0;
    /**
     * BBY mined but below the six-decimal payout step, carried to later scans.
     */
    private double fractionalBby = 0.0;
    /**
     * Whole-cent bill whose deduction failed; while it is above zero and the switch is off, each
     * scan retries the charge.
     */
    private long unpaidPowerCents = 0L;

    /**
     * Set by scanNetwork each second and by toggleManualPower; it is not saved, so a loaded
     * controller starts in STANDBY.
     */
    public enum ControllerState { ONLINE, STANDBY, PAUSED, POWER_STARVED, CONFLICT }
    private long uptimeSeconds = 0L;
    private double lifetimeBbyMined = 0.0;
    private ControllerState state = ControllerState.STANDBY;

    public MiningControllerBlockEntity(BlockPos pos, BlockState state) {
        super(BlockByteBlocks.MINING_CONTROLLER_ENTITY.get(), pos, state);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Paired with clearRemoved so the registry only lists controllers that are loaded in the
        // world.
        MiningNetworkRegistry.unregister(this);
    }

    @Override
    public void clearRemoved() {
        super.clearRemoved();
        MiningNetworkRegistry.register(this);
    }

    public void setOwner(UUID uuid) {
        this.ownerUuid = uuid;
        // setChanged marks the chunk dirty so the new owner reaches saveAdditional.
        setChanged();
    }

    public UUID getOwner() {
        return ownerUuid;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String name) {
        this.networkName = name;
        setChanged();
    }

    public ControllerState getState() { return state; }
    public long getUptimeSeconds() { return uptimeSeconds; }
    public double getLifetimeBbyMined() { return lifetimeBbyMined; }

    public double getCurrentHashrate() {
        return currentHashrate;
    }

    public double getCurrentPowerWatts() {
        return currentPowerWatts;
    }

    public double getConnectedGeneratorWatts() {
        return connectedGeneratorWatts;
    }

    public double getConnectedBatteryJoules() {
        return connectedBatteryJoules;
    }

    public double getConnectedBatteryCapacity() {
        return connectedBatteryCapacity;
    }

    public int getConnectedMiners() {
        return connectedMiners;
    }

    public int getMinersT1() { return minersT1; }
    public int getMinersT2() { return minersT2; }
    public int getMinersT3() { return minersT3; }
    public int getMinersT4() { return minersT4; }
    public int getCablesCount() { return cablesCount; }
    public int getTerminalsCount() { return terminalsCount; }

    public double getDifficulty() {
        return difficulty;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isConflict() {
        return conflict;
    }

    public void toggleManualPower() {
        this.isOnline = !isOnline;
        // Switching on clears POWER_STARVED and the unpaid bill straight away. Switching off leaves
        // the state as it is until the next scan sets it.
        if (this.isOnline && state == ControllerState.POWER_STARVED) {
            this.state = ControllerState.STANDBY;
        }
        if (this.isOnline) this.unpaidPowerCents = 0L;
        setChanged();
    }

    public static void tick(Level level, BlockPos pos, BlockState state, MiningControllerBlockEntity be) {
        if (level.isClientSide()) {
            return;
        }

        // Registration runs on every server tick as well as in clearRemoved, so a controller stays
        // listed even if it missed the load path.
        MiningNetworkRegistry.register(be);

        // 1 second = 20 ticks.
        if (level.getGameTime() % 20 == 0) {
            be.scanNetwork(level, pos, state);
        }
    }

    /**
     * Breadth-first walk from the controller through cables, miners, generators, batteries,
     * terminals and other controllers. It then either halts for a conflict or totals the network,
     * updates block states, pays out BBY and bills power for one second.
     */
    public void scanNetwork(Level level, BlockPos startPos, BlockState controllerState) {
        // Auto-restart once the owner can pay the power bill that took the controller offline
        if (!isOnline && unpaidPowerCents > 0 && ownerUuid != null) {
            if (BlockByteBank.deductCash(ownerUuid, unpaidPowerCents)) {
                this.unpaidPowerCents = 0L;
                this.isOnline = true;
                this.state = ControllerState.STANDBY;
                setChanged();
            }
        }

        // Any redstone signal at the controller pauses it without touching the manual switch or
        // the bill.
        boolean redstonePaused = level.hasNeighborSignal(startPos);

        int maxNodes = BlockByteConfig.get().maxNetworkTraversalNodes;
        // The initial capacity is capped at 256 so a large configured node limit does not allocate
        // a huge set up front.
        Set<BlockPos> visited = new HashSet<>(Math.min(maxNodes, 256));
        ArrayDeque<BlockPos> queue = new ArrayDeque<>(64);

        visited.add(startPos);
        queue.add(startPos);

        List<MiningControllerBlockEntity> controllers = new ArrayList<>();
        List<CryptoMinerBlockEntity> miners = new ArrayList<>();
        List<BasicGeneratorBlockEntity> generators = new ArrayList<>();
        List<BatteryCabinetBlockEntity> batteries = new ArrayList<>();
        List<BlockPos> cables = new ArrayList<>();
        int terminals = 0;

        controllers.add(this);

        // The limit is checked only before each block is expanded, so visited can pass maxNodes by
        // up to six neighbours. Blocks of other types are never marked visited and can be looked
        // up again from another side.
        while (!queue.isEmpty() && visited.size() < maxNodes) {
            BlockPos current = queue.poll();

            for (Direction dir : Direction.values()) {
                BlockPos neighbor = current.relative(dir);
                if (visited.contains(neighbor))
                    continue;

                BlockState neighborState = level.getBlockState(neighbor);
                Block neighborBlock = neighborState.getBlock();

                if (neighborBlock instanceof DataCableBlock) {
                    visited.add(neighbor);
                    queue.add(neighbor);
                    cables.add(neighbor);
                } else if (neighborBlock instanceof CryptoMinerBlock) {
                    visited.add(neighbor);
                    queue.add(neighbor);
                    BlockEntity entity = level.getBlockEntity(neighbor);
                    if (entity instanceof CryptoMinerBlockEntity minerEntity) {
                        miners.add(minerEntity);
                    }
                } else if (neighborBlock instanceof BasicGeneratorBlock) {
                    visited.add(neighbor);
                    queue.add(neighbor);
                    BlockEntity entity = level.getBlockEntity(neighbor);
                    if (entity instanceof BasicGeneratorBlockEntity genEntity) {
                        generators.add(genEntity);
                    }
                } else if (neighborBlock instanceof BatteryCabinetBlock) {
                    visited.add(neighbor);
                    queue.add(neighbor);
                    BlockEntity entity = level.getBlockEntity(neighbor);
                    if (entity instanceof BatteryCabinetBlockEntity batEntity) {
                        batteries.add(batEntity);
                    }
                } else if (neighborBlock instanceof MiningControllerBlock) {
                    visited.add(neighbor);
                    queue.add(neighbor);
                    BlockEntity entity = level.getBlockEntity(neighbor);
                    // Every recognised machine relays the search, so a second controller reached
                    // through any chain counts; the check against this keeps the scanning
                    // controller from counting itself.
                    if (entity instanceof MiningControllerBlockEntity cEntity && cEntity != this) {
                        controllers.add(cEntity);
                    }
                } else if (neighborBlock instanceof ExchangeTerminalBlock) {
                    visited.add(neighbor);
                    queue.add(neighbor);
                    terminals++;
                }
            }
        }

        this.cablesCount = cables.size();
        this.terminalsCount = terminals;

        // With more than one controller, the live totals are zeroed and the scan returns before
        // billing, mining or any miner or cable update. Battery totals keep their last values.
        if (controllers.size() > 1) {
            this.conflict = true;
            this.state = ControllerState.CONFLICT;
            this.currentHashrate = 0;
            this.currentPowerWatts = 0;
            this.connectedGeneratorWatts = 0;
            this.connectedMiners = 0;
            this.minersT1 = 0;
            this.minersT2 = 0;
            this.minersT3 = 0;
            this.minersT4 = 0;

            boolean active = controllerState.getValue(MiningControllerBlock.ACTIVE);
            boolean conflictState = controllerState.getValue(MiningControllerBlock.CONFLICT);
            // The block is written only when its ACTIVE or CONFLICT property differs, because
            // UPDATE_ALL notifies neighbours and clients on every call.
            if (active || !conflictState) {
                level.setBlock(startPos,
                        controllerState.setValue(MiningControllerBlock.ACTIVE, false)
                                .setValue(MiningControllerBlock.CONFLICT, true),
                        Block.UPDATE_ALL);
            }
            return;
        }

        this.conflict = false;

        double totalGenWatts = 0.0;
        for (BasicGeneratorBlockEntity gen : generators) {
            totalGenWatts += gen.getPowerOutputWatts();
        }
        this.connectedGeneratorWatts = totalGenWatts;

        double totalBatJoules = 0.0;
        double totalBatCap = 0.0;
        for (BatteryCabinetBlockEntity bat : batteries) {
            totalBatJoules += bat.getStoredJoules();
            totalBatCap += bat.getCapacityJoules();
        }
        this.connectedBatteryJoules = totalBatJoules;
        this.connectedBatteryCapacity = totalBatCap;

        this.connectedMiners = miners.size();

        int t1 = 0, t2 = 0, t3 = 0, t4 = 0;
        double totalHash = 0.0;
        double totalWatts = 0.0;

        for (CryptoMinerBlockEntity miner : miners) {
            totalHash += miner.getHashrate();
            totalWatts += miner.getPowerWatts();
            // Any tier other than 2, 3 or 4 is counted as tier 1.
            switch (miner.getTier()) {
                case 2 -> t2++;
                case 3 -> t3++;
                case 4 -> t4++;
                default -> t1++;
            }
        }

        this.minersT1 = t1;
        this.minersT2 = t2;
        this.minersT3 = t3;
        this.minersT4 = t4;
        this.currentHashrate = totalHash;
        this.currentPowerWatts = totalWatts;

        // Difficulty rises with the 0.75 power of hashrate over ten. For example, 160 H gives 1 +
        // 0.05 × 16^0.75 = 1 + 0.05 × 8 = 1.4. Below 10 H the max clamps the base to 1, so
        // difficulty is 1.05.
        this.difficulty = 1.0 + (0.05 * Math.pow(Math.max(1.0, totalHash / 10.0), 0.75));

        boolean canOperate = isOnline && !redstonePaused;
        // A network with no hashrate stays inactive even when switched on and unpaused.
        boolean active = canOperate && totalHash > 0;

        // The redstone pause wins over every other state, and uptime counts only seconds spent
        // ONLINE.
        if (redstonePaused) {
            this.state = ControllerState.PAUSED;
        } else if (active) {
            this.state = ControllerState.ONLINE;
            this.uptimeSeconds++;
        } else {
            // A controller that is off for an unpaid power bill and has no redstone pause reports
            // POWER_STARVED; one switched off by hand reports STANDBY.
            this.state = isOnline || unpaidPowerCents == 0 ? ControllerState.STANDBY : ControllerState.POWER_STARVED;
        }

        boolean currentActive = controllerState.getValue(MiningControllerBlock.ACTIVE);
        boolean currentConflict = controllerState.getValue(MiningControllerBlock.CONFLICT);

        // A controller leaving CONFLICT always gets its block rewritten here to clear the CONFLICT
        // property.
        if (currentActive != active || currentConflict) {
            level.setBlock(startPos,
                    controllerState.setValue(MiningControllerBlock.ACTIVE, active)
                            .setValue(MiningControllerBlock.CONFLICT, false),
                    Block.UPDATE_ALL);
        }

        for (CryptoMinerBlockEntity m : miners) {
            BlockState ms = m.getBlockState();
            // A miner's block lights only when both the network and the miner itself are enabled,
            // although getHashrate is summed above for every miner.
            boolean minerActive = active && m.isEnabled();
            // The type check guards getValue, which throws if the state lacks the ACTIVE property.
            if (ms.getBlock() instanceof CryptoMinerBlock) {
                if (ms.getValue(CryptoMinerBlock.ACTIVE) != minerActive) {
                    level.setBlock(m.getBlockPos(), ms.setValue(CryptoMinerBlock.ACTIVE, minerActive),
                            Block.UPDATE_ALL);
                }
            }
        }

        for (BlockPos cablePos : cables) {
            // Only positions were stored for cables, so the live state is read here before
            // comparing.
            BlockState cs = level.getBlockState(cablePos);
            if (cs.getBlock() instanceof DataCableBlock) {
                if (cs.getValue(DataCableBlock.ACTIVE) != active) {
                    level.setBlock(cablePos, cs.setValue(DataCableBlock.ACTIVE, active), Block.UPDATE_ALL);
                }
            }
        }

        if (ownerUuid == null) {
            Player nearest = level.getNearestPlayer(startPos.getX(), startPos.getY(),
                    startPos.getZ(), 32.0, false);
            if (nearest != null) {
                ownerUuid = nearest.getUUID();
                setChanged();
            }
        }

        if (active && ownerUuid != null) {
            // Worked example: 160 H at difficulty 1.4 gives about 114.29 effective H. That is
            // 114.29 × 5e-08 × 20 ≈ 0.000114 BBY this second at a halving multiplier of 1.
            double effectiveHash = totalHash / difficulty;
            double halvingMult = BlockByteBank.getHalvingMultiplier();

            // BBY mined per second (20 ticks)
            double minedThisSecond = effectiveHash * 5e-08 * 20.0 * halvingMult;
            fractionalBby += minedThisSecond;
            lifetimeBbyMined += minedThisSecond;

            // Tally cumulative network work
            if (level.getServer() != null) {
                BlockByteBank.advanceNetworkWork(level.getServer(), effectiveHash);
            }

            // The threshold matches the six-decimal scale, so a payout happens only once at least
            // 0.000001 BBY has built up.
            if (fractionalBby >= 1e-6) {
                BigDecimal bbyDelta = BigDecimal.valueOf(fractionalBby)
                        .setScale(6, RoundingMode.FLOOR);
                if (bbyDelta.compareTo(BigDecimal.ZERO) > 0) {
                    // Only the floored amount is removed; with 0.0001143 pending, 0.000114 is paid
                    // and about 0.0000003 stays for later scans.
                    fractionalBby -= bbyDelta.doubleValue();
                    BlockByteBank.addBby(ownerUuid, bbyDelta);
                    setChanged();
                }
            }
        }

        // Power is settled only while mining; an idle network neither charges batteries nor bills
        // the owner.
        if (active && ownerUuid != null && totalWatts > 0) {
            double netDemandWatts = totalWatts - totalGenWatts;

            if (netDemandWatts <= 0) {
                double excessJoules = Math.abs(netDemandWatts) * 1.0; // dt=1s
                if (!batteries.isEmpty() && excessJoules > 0) {
                    // Surplus is split evenly: 1000 W generated against 600 W drawn leaves 400 J,
                    // or 100 J for each of four batteries.
                    double perBattery = excessJoules / batteries.size();
                    for (BatteryCabinetBlockEntity bat : batteries) {
                        bat.charge(perBattery);
                    }
                }
            } else {
                double deficitJoules = netDemandWatts * 1.0; // dt=1s
                double dischargedJoules = 0.0;

                if (!batteries.isEmpty()) {
                    // Batteries are drained in list order until the deficit is met. For example, a
                    // 400 J deficit with a first battery giving 250 J leaves 150 J for the second.
                    for (BatteryCabinetBlockEntity bat : batteries) {
                        if (deficitJoules <= 0)
                            break;
                        double taken = bat.discharge(deficitJoules);
                        dischargedJoules += taken;
                        deficitJoules -= taken;
                    }
                }

                // Dividing by the one-second step turns the leftover joules back into watts for
                // the cost calculation.
                double uncoveredWatts = deficitJoules / 1.0;
                if (uncoveredWatts > 0) {
                    double eventPowerMult = MarketSimulation.getCurrentEvent().powerCostMultiplier;
                    double costThisSecondCents = BlockByteConfig.calculatePowerCostCents(uncoveredWatts, 1.0,
                            eventPowerMult);
                    fractionalPowerCents += costThisSecondCents;

                    if (fractionalPowerCents >= 1.0) {
                        // The cast truncates, so 2.7 accumulated cents charges 2 and carries 0.7.
                        long powerCents = (long) fractionalPowerCents;
                        fractionalPowerCents -= powerCents;

                        // A failed deduction takes the controller offline and keeps the bill. The
                        // auto-restart at the top of scanNetwork collects it on a later scan.
                        if (!BlockByteBank.deductCash(ownerUuid, powerCents)) {
                            // The bill holds only this charge, replacing any earlier value, and
                            // the carried fraction has already been reduced. From the next scan
                            // the controller reports POWER_STARVED until the top of scanNetwork
                            // collects the bill or the owner switches it back on.
                            this.unpaidPowerCents = powerCents;
                            this.isOnline = false;
                            this.state = ControllerState.POWER_STARVED;
                        }
                        setChanged();
                    }
                }
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag output,
            HolderLookup.Provider registries) {
        super.saveAdditional(output, registries);
        // The key is left out when there is no owner; loadAdditional then reads an empty string
        // and keeps ownerUuid as it was.
        if (ownerUuid != null) {
            output.putString("OwnerUuid", ownerUuid.toString());
        }
        output.putString("NetworkName", networkName);
        output.putBoolean("IsOnline", isOnline);
        output.putDouble("FractionalBby", fractionalBby);
        output.putDouble("FractionalPowerCents", fractionalPowerCents);
        output.putLong("UnpaidPowerCents", unpaidPowerCents);
        output.putLong("UptimeSeconds", uptimeSeconds);
        output.putDouble("LifetimeBbyMined", lifetimeBbyMined);
    }

    @Override
    protected void loadAdditional(CompoundTag input,
            HolderLookup.Provider registries) {
        super.loadAdditional(input, registries);
        String uuidStr = input.getString("OwnerUuid");
        if (!uuidStr.isEmpty()) {
            // A malformed UUID string is ignored, leaving the previous owner in place.
            try {
                ownerUuid = UUID.fromString(uuidStr);
            } catch (Exception e) {
            }
        }
        // Tags saved without these keys fall back to the default name and to switched-on.
        networkName = input.contains("NetworkName") ? input.getString("NetworkName") : "Main Facility Grid";
        isOnline = !input.contains("IsOnline") || input.getBoolean("IsOnline");
        // The remaining numeric keys read as zero when absent.
        fractionalBby = input.getDouble("FractionalBby");
        fractionalPowerCents = input.getDouble("FractionalPowerCents");
        unpaidPowerCents = input.getLong("UnpaidPowerCents");
        uptimeSeconds = input.getLong("UptimeSeconds");
        lifetimeBbyMined = input.getDouble("LifetimeBbyMined");
    }
}
