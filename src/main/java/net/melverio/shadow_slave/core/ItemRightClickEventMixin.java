/*
 * Posts an ItemRightClickEvent on the server before a player's item use is processed. A cancelled
 * event stops the use with a FAIL result.
 */
package net.melverio.shadow_slave.core;

import net.melverio.shadow_slave.ShadowSlave;
import net.melverio.shadow_slave.events.ItemRightClickEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayerGameMode.class)
public class ItemRightClickEventMixin {
    @Inject(method = "useItem", at = @At("HEAD"), cancellable = true)
    private void onRightClick(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        // The event is posted only for a non-null player and when m_41619_ is false for the stack.
        // All other cases go straight to vanilla.
        if (player != null && !stack.m_41619_()) {
            ItemRightClickEvent event = new ItemRightClickEvent(stack, player, hand);
            // A cancelled event ends useItem with FAIL before its body runs. If the event is not
            // cancelled, no return value is set and vanilla use continues.
            if (ShadowSlave.EVENT_BUS.post(event)) {
                cir.setReturnValue(InteractionResult.FAIL);
            }
        }
    }
}
