// Stand-in for Minecraft 1.21.1: Vec3
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

public class Vec3 {
    /**
     * Discards coordinates Minecraft stores.
     */
    public Vec3(double x, double y, double z) {}

    public static Vec3 atCenterOf(Vec3i v) { return new Vec3(v.getX() + 0.5, v.getY() + 0.5, v.getZ() + 0.5); }
}
