// Stand-in of the host's API for this mod.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A player's 36 item slots (0-8 the hotbar), 4 armor slots (feet to head) and the offhand slot,
 * numbered in that order as one container.
 */
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> compartment : compartments) {
            if (slot < compartment.size()) {
                return compartment.get(slot);
            }
            slot -= compartment.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> compartment : compartments) {
            if (slot < compartment.size()) {
                compartment.set(slot, stack);
                return;
            }
            slot -= compartment.size();
        }
    }

    /**
     * Merges the stack into matching stacks, then into the first empty slots. The given stack is
     * shrunk by what was taken; answers whether it was taken whole.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        int max = stack.m_41720_().m_41459_();
        if (max > 1) {
            // Merging runs in slot order over the 36 slots only, while the game's tries the
            // selected slot and the offhand first.
            for (ItemStack existing : f_35974_) {
                if (stack.m_41619_()) {
                    break;
                }
                if (!existing.m_41619_() && ItemStack.m_41656_(existing, stack) && ItemStack.m_41728_(existing, stack)
                        && existing.m_41613_() < max) {
                    int moved = Math.min(max - existing.m_41613_(), stack.m_41613_());
                    existing.m_41764_(existing.m_41613_() + moved);
                    stack.m_41774_(moved);
                }
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                int moved = Math.min(max, stack.m_41613_());
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(moved);
                f_35974_.set(i, placed);
                stack.m_41774_(moved);
            }
        }
        return stack.m_41619_();
    }

    /** Drops everything, as on death; the player decides where the drops go. */
    public void m_36071_() {
        for (NonNullList<ItemStack> compartment : compartments) {
            for (int i = 0; i < compartment.size(); i++) {
                ItemStack stack = compartment.get(i);
                if (!stack.m_41619_()) {
                    f_35978_.m_7197_(stack, true, false);
                    compartment.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    /** Each stack's item is told it sits in the inventory, once a tick, as the game does. */
    public void tick() {
        for (NonNullList<ItemStack> compartment : compartments) {
            for (int i = 0; i < compartment.size(); i++) {
                ItemStack stack = compartment.get(i);
                if (!stack.m_41619_()) {
                    // This calls the item directly, while the game goes through the stack, which
                    // also counts down its pickup animation.
                    stack.m_41720_().m_6883_(stack, f_35978_.m_9236_(), f_35978_, i, f_35977_ == i);
                }
            }
        }
    }

    public void m_6211_() {
        for (NonNullList<ItemStack> compartment : compartments) {
            compartment.clear();
        }
    }

    /**
     * This is empty, while the game's counts each change.
     */
    public void m_6596_() {
    }

    /** Writes each non-empty slot with its "Slot" byte: items 0-35, armor 100-103, offhand 150. */
    public ListTag m_36026_(ListTag list) {
        writeCompartment(list, f_35974_, 0);
        writeCompartment(list, f_35975_, 100);
        writeCompartment(list, f_35976_, 150);
        return list;
    }

    private static void writeCompartment(ListTag list, NonNullList<ItemStack> compartment, int firstSlot) {
        for (int i = 0; i < compartment.size(); i++) {
            if (!compartment.get(i).m_41619_()) {
                CompoundTag tag = new CompoundTag();
                tag.m_128344_("Slot", (byte) (firstSlot + i));
                compartment.get(i).m_41739_(tag);
                list.add(tag);
            }
        }
    }

    public void m_36035_(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128445_("Slot") & 255;
            ItemStack stack = ItemStack.m_41712_(tag);
            if (stack.m_41619_()) {
                continue;
            }
            if (slot < f_35974_.size()) {
                f_35974_.set(slot, stack);
            } else if (slot >= 100 && slot < 100 + f_35975_.size()) {
                f_35975_.set(slot - 100, stack);
            } else if (slot >= 150 && slot < 150 + f_35976_.size()) {
                f_35976_.set(slot - 150, stack);
            }
        }
    }
}
