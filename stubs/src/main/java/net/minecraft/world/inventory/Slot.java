// Stand-in of the host's API for this mod.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container f_40218_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
    }

    public ItemStack m_7993_() {
        return f_40218_.m_8020_(slot);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    public void set(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    /** Takes up to that many from the slot. */
    public ItemStack remove(int count) {
        ItemStack taken = m_7993_().m_41777_();
        taken.m_41764_(Math.min(count, taken.m_41613_()));
        m_7993_().m_41774_(taken.m_41613_());
        if (m_7993_().m_41619_()) {
            set(ItemStack.f_41583_);
        }
        return taken;
    }

    /** Puts up to that many of the stack into the slot, as far as it takes them; answers the rest. */
    public ItemStack safeInsert(ItemStack stack, int count) {
        ItemStack there = m_7993_();
        if (stack.m_41619_() || !mayPlace(stack) || !(there.m_41619_() || AbstractContainerMenu.sameItemSameTags(there, stack))) {
            return stack;
        }
        int moved = Math.min(Math.min(count, stack.m_41613_()), stack.m_41720_().m_41459_() - there.m_41613_());
        if (there.m_41619_()) {
            there = stack.m_41777_();
            there.m_41764_(moved);
            set(there);
        } else {
            there.m_41764_(there.m_41613_() + moved);
        }
        stack.m_41774_(moved);
        return stack.m_41619_() ? ItemStack.f_41583_ : stack;
    }
}
