// Stand-in for Minecraft 1.21.1: SoundType, named constants only
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType METAL = new SoundType(), GLASS = new SoundType();
}
