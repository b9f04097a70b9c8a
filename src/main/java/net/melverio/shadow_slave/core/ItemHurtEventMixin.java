/*
 * Posts an ItemDamagedEvent before an ItemStack takes player-caused damage. Cancelling the event
 * blocks the damage. When a listener changes the amount, the damage is applied again with the new
 * amount, and that value becomes the result in place of the original call.
 */
package net.melverio.shadow_slave.core;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.ShadowSlave;
import net.melverio.shadow_slave.events.ItemDamagedEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public class ItemHurtEventMixin {
    /**
     * Set on the individual stack only while the re-applied hurt call runs. This stops that nested
     * call from posting a second event and recursing.
     */
    @Unique
    private boolean shadowSlave$reapplying;

    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
    private void onHurt(int amount, RandomSource random, @Nullable ServerPlayer player, CallbackInfoReturnable<Boolean> cir) {
        if (player == null) return;
        // The re-applied damage below has already been through the event.
        if (this.shadowSlave$reapplying) return;
        
        ItemStack self = (ItemStack)(Object)this;
        ItemDamagedEvent event = new ItemDamagedEvent(self, amount, player);
        if (ShadowSlave.EVENT_BUS.post(event)) {
            // A cancelled event returns false before the vanilla body runs, so no damage is
            // applied.
            cir.setReturnValue(false);
        }
        else {
            // When the amount is unchanged, no return value is set and vanilla applies the
            // original damage itself.
            if (event.getDamageAmount() != amount) {
                // Re-apply the damage with the amount chosen by the event listeners
                this.shadowSlave$reapplying = true;
                boolean result;
                try {
                    result = self.m_220157_(event.getDamageAmount(), random, player);
                } finally {
                    this.shadowSlave$reapplying = false;
                }
                // The vanilla body is skipped either way. The caller sees true if the re-applied
                // call reported true or if m_41619_ now holds for the stack.
                cir.setReturnValue(result || self.m_41619_());
            }
        }
    }
}
