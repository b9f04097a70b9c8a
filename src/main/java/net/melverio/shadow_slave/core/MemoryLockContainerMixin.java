/*
 * Filters container clicks involving protected memory items. A click goes ahead only when neither
 * the carried stack nor the clicked slot holds one. Otherwise the click is cancelled if it throws,
 * drops a carried memory outside the slots, or happens in any menu other than the player's
 * InventoryMenu.
 */
package net.melverio.shadow_slave.core;

import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public class MemoryLockContainerMixin {
    
    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void preventMemoryClick(int slotId, int button, ClickType clickType, Player player, CallbackInfo ci) {
        AbstractContainerMenu self = (AbstractContainerMenu)(Object)this;
        
        ItemStack carried = self.m_142621_();
        boolean carriedIsMemory = MemoryHelper.isProtectedMemory(carried);
        boolean slotIsMemory = false;
        // Negative or out-of-range ids have no slot to inspect. In that case only the carried
        // stack decides.
        if (slotId >= 0 && slotId < self.f_38839_.size()) {
            Slot slot = self.f_38839_.get(slotId);
            slotIsMemory = slot != null && slot.m_6657_() && MemoryHelper.isProtectedMemory(slot.m_7993_());
        }
    
        // Clicks that involve no memory at all pass through untouched.
        if (!carriedIsMemory && !slotIsMemory) return;
    
        // Memories may only be moved within the player's own inventory and never thrown out
        boolean clickedOutside = slotId < 0 && (clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE);
        // For example, shift-clicking a memory in a chest menu is cancelled because the menu is
        // not an InventoryMenu, while moving it between slots of the player inventory is allowed.
        if (clickType == ClickType.THROW || (carriedIsMemory && clickedOutside) || !(self instanceof InventoryMenu)) {
            ci.cancel();
        }
    }
}
