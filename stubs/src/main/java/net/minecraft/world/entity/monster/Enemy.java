// Stand-in of the host's API for this mod.
package net.minecraft.world.entity.monster;

/** Marks the hostile mobs. */
public interface Enemy {
}
