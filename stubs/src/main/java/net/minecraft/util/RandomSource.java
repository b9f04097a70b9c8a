// Stand-in of the host's API for this mod.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Both factories wrap java.util.Random, unlike Minecraft, which builds its own random source
     * classes.
     */
    static RandomSource m_216335_(long seed) {
        return new JavaRandomSource(new Random(seed));
    }

    static RandomSource create() {
        return new JavaRandomSource(new Random());
    }

    int m_188503_(int bound);

    float m_188501_();

    double m_188500_();

    long m_188505_();

    boolean m_188499_();

    final class JavaRandomSource implements RandomSource {
        private final Random random;

        JavaRandomSource(Random random) {
            this.random = random;
        }

        @Override
        public int m_188503_(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }

        @Override
        public long m_188505_() {
            return random.nextLong();
        }

        @Override
        public boolean m_188499_() {
            return random.nextBoolean();
        }
    }
}
