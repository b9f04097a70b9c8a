// Stand-in of the host's API for this mod.
package net.minecraft.util;

public class Mth {
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14185_(double value) {
        return value - Math.floor(value);
    }

    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    // Interpolates an angle in degrees the short way round.
    public static float m_14189_(float delta, float start, float end) {
        float diff = end - start;
        diff = (float) (diff - Math.floor((diff + 180.0f) / 360.0f) * 360.0f);
        return start + delta * diff;
    }

    /**
     * Computes exactly with Math, unlike Minecraft's Mth, whose sine and cosine read a lookup
     * table.
     */
    public static float m_14089_(float value) {
        return (float) Math.cos(value);
    }

    public static float m_14031_(float value) {
        return (float) Math.sin(value);
    }
}
