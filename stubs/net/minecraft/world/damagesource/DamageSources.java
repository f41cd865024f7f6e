// Stand-in for Minecraft 1.21.1: DamageSources
package net.minecraft.world.damagesource;

public class DamageSources {
    private final DamageSource hotFloor = new DamageSource("hotFloor");

    public DamageSource hotFloor() { return hotFloor; }
}
