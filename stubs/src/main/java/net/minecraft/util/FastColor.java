// Stand-in of the host's API for this mod.
package net.minecraft.util;

public class FastColor {
    public static class ARGB32 {
        public static int m_13660_(int alpha, int red, int green, int blue) {
            return alpha << 24 | red << 16 | green << 8 | blue;
        }
    }
}
