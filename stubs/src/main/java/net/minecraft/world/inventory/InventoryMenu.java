// Stand-in of the host's API for this mod.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

// The player's own menu. No screen clicks through it in the stand-in, so it holds no slots.
public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory playerInventory, boolean active, Player owner) {
    }
}
