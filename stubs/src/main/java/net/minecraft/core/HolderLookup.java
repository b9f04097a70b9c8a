// Stand-in of the host's API for this mod.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
