// Stand-in of the host's API for this mod.
package top.theillusivec4.curios.common.inventory;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class DynamicStackHandler implements IDynamicStackHandler {
    private final ItemStack[] stacks;

    public DynamicStackHandler(int size) {
        this.stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        // Sets the slot with no change callback, unlike Forge's ItemStackHandler.
        stacks[slot] = stack;
    }
}
