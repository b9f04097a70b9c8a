// Stand-in of the host's API for this mod.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
