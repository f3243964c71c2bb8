// Stand-in for Minecraft's RandomSource (stubs/: plain host stand-in), backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

/**
 * Only three of the game's RandomSource methods exist in this stub.
 */
public interface RandomSource {
    int nextInt(int bound);
    long nextLong();
    double nextDouble();

    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public int nextInt(int bound) { return random.nextInt(bound); }
            public long nextLong() { return random.nextLong(); }
            public double nextDouble() { return random.nextDouble(); }
        };
    }
}
