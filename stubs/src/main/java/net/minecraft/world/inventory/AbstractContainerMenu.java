// Stand-in of the host's API for this mod.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// No screen opens a menu in the stand-in; a menu is its slot list and the carried stack.
public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    private final ItemStack carried = ItemStack.f_41583_;

    public ItemStack m_142621_() {
        return carried;
    }

    // No screen sends a click to a menu here, so a click moves nothing.
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
    }

    // The server tick already copies the player's inventory to the client player, so there is
    // nothing left to send here.
    public void m_182423_() {
    }
}
