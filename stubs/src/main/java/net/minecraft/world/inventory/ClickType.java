// Stand-in of the host's API for this mod.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE,
    THROW
}
