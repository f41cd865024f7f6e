// Stand-in for Minecraft 1.21.1: SoundEvent (sounds are not played)
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private SoundEvent(ResourceLocation location) {}

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location); }
}
