// Stand-in for Minecraft 1.21.1: RandomSource (the legacy source is Java's LCG)
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * The game draws this seed from RandomSupport.generateUniqueSeed instead.
     */
    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public int nextInt(int bound) { return r.nextInt(bound); }
            public float nextFloat() { return r.nextFloat(); }
            public double nextDouble() { return r.nextDouble(); }
        };
    }

    int nextInt(int bound);
    float nextFloat();
    double nextDouble();
}
