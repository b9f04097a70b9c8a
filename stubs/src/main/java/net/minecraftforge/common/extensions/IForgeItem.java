// Stand-in of the host's API for this mod.
package net.minecraftforge.common.extensions;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface IForgeItem {
    // Returning false keeps the item in the player's inventory instead of dropping it.
    default boolean onDroppedByPlayer(ItemStack item, Player player) {
        return true;
    }
}
