// Stand-in for Minecraft 1.21.1: ParticleTypes, named constants only
package net.minecraft.core.particles;

/**
 * Unlike the game's, none of these types is registered in a registry.
 */
public class ParticleTypes {
    public static final SimpleParticleType SMOKE = new SimpleParticleType(false);
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType(false);
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = new SimpleParticleType(true);
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType(true);
    public static final SimpleParticleType SNOWFLAKE = new SimpleParticleType(false);
    public static final SimpleParticleType WAX_OFF = new SimpleParticleType(true);
}
