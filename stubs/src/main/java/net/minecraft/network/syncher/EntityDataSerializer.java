// Stand-in of the host's API for this mod.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
