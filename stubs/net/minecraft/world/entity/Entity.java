// Stand-in for Minecraft 1.21.1: Entity, something with a position in a level
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final Level level;
    private double x, y, z;
    private float yRot;
    protected UUID uuid = UUID.randomUUID();
    private final Set<String> tags = new HashSet<>();
    private boolean shiftKeyDown, removed;

    /** The game's constructor also takes the EntityType, which nothing here reads. */
    protected Entity(Level level) { this.level = level; }

    public Level level() { return level; }
    public MinecraftServer getServer() { return level == null ? null : level.getServer(); }
    public RegistryAccess registryAccess() { return level.registryAccess(); }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    /**
     * This stub fixes eye height at a standing player's 1.62, where the game uses each entity's
     * height for its pose.
     */
    public double getEyeY() { return y + 1.62; }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Yaw in degrees: 0 faces south, 90 west, 180 north, 270 east. */
    public void setYRot(float yRot) { this.yRot = yRot; }
    public Direction getDirection() { return Direction.fromYRot(yRot); }

    public UUID getUUID() { return uuid; }
    /**
     * This stub uses the Java class name, where the game gives the custom name or the entity
     * type's name.
     */
    public Component getName() { return Component.literal(getClass().getSimpleName()); }

    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean hasPermissions(int level) { return false; }
    /**
     * This stub reads the fluid at the block position, where the game returns a flag that is
     * refreshed each tick.
     */
    public boolean isInWater() { return level.getFluidState(blockPosition()).is(FluidTags.WATER); }

    public boolean isRemoved() { return removed; }

    // Saved as the game saves players between sessions: position, facing, tags, then the subclass data.
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // The game saves Pos and Rotation lists and Tags as a string list, not these separate
        // keys.
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.putFloat("Rotation", yRot);
        CompoundTag t = new CompoundTag();
        for (String s : tags) t.putBoolean(s, true);
        tag.put("Tags", t);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        yRot = tag.getFloat("Rotation");
        tags.clear();
        tags.addAll(tag.getCompound("Tags").getAllKeys());
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {}
    protected void readAdditionalSaveData(CompoundTag tag) {}
}
