// Stand-in of the host's API for this mod.
package net.minecraft.util;

public interface FormattedCharSequence {
}
