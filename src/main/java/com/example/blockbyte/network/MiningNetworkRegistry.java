/*
 * Tracks mining controllers in one shared static set and totals live telemetry over the ones a
 * player may see. Callers add and drop controllers with register and unregister.
 * getTelemetryForPlayer first prunes block entities marked removed, then sums figures from each
 * controller whose owner is the player or grants access through MiningTeamManager.hasAccess.
 */
package com.example.blockbyte.network;

import com.example.blockbyte.blocks.entity.MiningControllerBlockEntity;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.entity.BlockEntity;

public class MiningNetworkRegistry {
    /**
     * A concurrent key set lets the loop below run while other threads register or unregister,
     * without throwing.
     */
    private static final Set<MiningControllerBlockEntity> ACTIVE_CONTROLLERS = ConcurrentHashMap.newKeySet();

    public static void register(MiningControllerBlockEntity controller) {
        if (controller != null) ACTIVE_CONTROLLERS.add(controller);
    }

    public static void unregister(MiningControllerBlockEntity controller) {
        if (controller != null) ACTIVE_CONTROLLERS.remove(controller);
    }

    public static Telemetry getTelemetryForPlayer(UUID playerUuid) {
        // A null player gets all-zero telemetry.
        if (playerUuid == null) return new Telemetry(0.0, 0.0, 0, 0.0, 0.0);
        
        double totalHash = 0.0;
        double totalWatts = 0.0;
        int totalMiners = 0;
        double totalGenWatts = 0.0;
        double totalStoredJ = 0.0;
        double totalCapJ = 0.0;
        
        // Clean up removed block entities lazily
        ACTIVE_CONTROLLERS.removeIf(BlockEntity::isRemoved);

        for (MiningControllerBlockEntity controller : ACTIVE_CONTROLLERS) {
            UUID owner = controller.getOwner();
            // Controllers with no owner are skipped, and members of the owner's team count like
            // the owner.
            if (owner != null && (owner.equals(playerUuid) || MiningTeamManager.hasAccess(owner, playerUuid))) {
                // Offline or conflicted controllers add nothing to any total.
                if (controller.isOnline() && !controller.isConflict()) {
                    totalHash += controller.getCurrentHashrate();
                    totalWatts += controller.getCurrentPowerWatts();
                    totalMiners += controller.getConnectedMiners();
                    
                    totalGenWatts += controller.getConnectedGeneratorWatts();
                    totalStoredJ += controller.getConnectedBatteryJoules();
                    totalCapJ += controller.getConnectedBatteryCapacity();
                }
            }
        }
        
        // Battery charge becomes a percentage: 500 J stored of 2000 J capacity gives 25.0. With no
        // capacity the result is 0 rather than a division by zero, and the raw joule totals are
        // not returned.
        double battPct = totalCapJ > 0 ? (totalStoredJ / totalCapJ) * 100.0 : 0.0;
        
        return new Telemetry(totalHash, totalWatts, totalMiners, totalGenWatts, battPct);
    }

    public record Telemetry(double hashrate, double powerWatts, int activeMiners, double generatorWatts, double batteryPercent) {}
}
