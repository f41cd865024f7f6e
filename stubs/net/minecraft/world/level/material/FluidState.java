// Stand-in for Minecraft 1.21.1: FluidState (source states only)
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid type;

    FluidState(Fluid type) { this.type = type; }

    public boolean is(TagKey<Fluid> tag) { return type.is(tag); }
}
