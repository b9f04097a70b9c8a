// Stand-in of the host's API for this mod.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE
}
