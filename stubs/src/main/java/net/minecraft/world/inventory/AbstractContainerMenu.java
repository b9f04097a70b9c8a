// Stand-in of the host's API for this mod.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// A menu is its slot list and the stack the cursor carries; no screen shows it here.
public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;

    protected Slot addSlot(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    public ItemStack m_142621_() {
        return carried;
    }

    /**
     * A click as the client's screen sends it. PICKUP with button 0 takes, puts or swaps the whole
     * stack and button 1 half or one; QUICK_MOVE (shift) moves the stack over to the other part of
     * the menu; THROW drops one (button 0) or the whole stack (button 1) of a slot.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (slotId < 0 || slotId >= f_38839_.size()) {
            return;
        }
        Slot slot = f_38839_.get(slotId);
        ItemStack inSlot = slot.m_7993_();
        if (clickType == ClickType.QUICK_MOVE) {
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (clickType == ClickType.THROW) {
            if (carried.m_41619_() && slot.m_6657_()) {
                player.m_36176_(slot.remove(button == 0 ? 1 : inSlot.m_41613_()), true);
            }
        } else if (inSlot.m_41619_()) {
            carried = slot.safeInsert(carried, button == 0 ? carried.m_41613_() : 1);
        } else if (carried.m_41619_()) {
            carried = slot.remove(button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2);
        } else if (slot.mayPlace(carried)) {
            if (sameItemSameTags(inSlot, carried)) {
                carried = slot.safeInsert(carried, button == 0 ? carried.m_41613_() : 1);
            } else if (carried.m_41613_() <= carried.m_41720_().m_41459_()) {
                slot.set(carried);
                carried = inSlot;
            }
        }
    }

    /** Shift-click: moves the slot's stack into the other part of the menu; answers what was moved. */
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.f_41583_;
    }

    /**
     * Merges the stack into like stacks in slots [start, end), then into the first empty ones
     * that take it, backwards when asked; the stack shrinks by what moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean backwards) {
        boolean moved = false;
        int max = stack.m_41720_().m_41459_();
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(backwards ? end - 1 - k : start + k);
                ItemStack there = slot.m_7993_();
                if (pass == 0 ? max > 1 && sameItemSameTags(there, stack) && there.m_41613_() < max
                        : there.m_41619_() && slot.mayPlace(stack)) {
                    slot.safeInsert(stack, stack.m_41613_());
                    moved = true;
                }
            }
        }
        return moved;
    }

    static boolean sameItemSameTags(ItemStack a, ItemStack b) {
        return ItemStack.m_41656_(a, b) && ItemStack.m_41728_(a, b);
    }

    // The server tick already copies the player's inventory to the client player, so there is
    // nothing left to send here.
    public void m_182423_() {
    }
}
