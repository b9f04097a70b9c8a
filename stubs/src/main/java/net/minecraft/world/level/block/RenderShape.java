// Stand-in of the host's API for this mod.
package net.minecraft.world.level.block;

public enum RenderShape {
    MODEL, ENTITYBLOCK_ANIMATED
}
