// Stand-in for Minecraft 1.21.1: SimpleParticleType (particles are not drawn)
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
    protected SimpleParticleType(boolean overrideLimiter) {
    }
}
