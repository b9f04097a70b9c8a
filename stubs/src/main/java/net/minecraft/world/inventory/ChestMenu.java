// Stand-in of the host's API for this mod.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A chest's 27 slots (0-26), then the player's inventory (27-53) and hotbar (54-62), as the game lays them out. */
public class ChestMenu extends AbstractContainerMenu {
    private static final int CHEST_SLOTS = 27;

    public ChestMenu(Inventory playerInventory, Container container) {
        for (int i = 0; i < CHEST_SLOTS; i++) {
            addSlot(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        }
        for (int i = 9; i < 36; i++) {
            addSlot(new Slot(playerInventory, i, 8 + i % 9 * 18, 67 + i / 9 * 18));
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(playerInventory, i, 8 + i * 18, 161));
        }
    }

    /** The chest's stack goes to the inventory, hotbar first; the inventory's into the chest. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        boolean moved = index < CHEST_SLOTS
                ? moveItemStackTo(stack, CHEST_SLOTS, f_38839_.size(), true)
                : moveItemStackTo(stack, 0, CHEST_SLOTS, false);
        if (stack.m_41619_()) {
            slot.set(ItemStack.f_41583_);
        }
        return moved ? before : ItemStack.f_41583_;
    }
}
