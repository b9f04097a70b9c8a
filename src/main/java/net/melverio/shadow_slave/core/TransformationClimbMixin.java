/*
 * Lets a player count as climbing when the f_19862_ flag is set and TransformationHandler reports
 * a wall-climb transformation. In every other case the vanilla result is kept.
 */
package net.melverio.shadow_slave.core;

import net.melverio.shadow_slave.handlers.TransformationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class TransformationClimbMixin {
    @Inject(method = "onClimbable", at = @At("HEAD"), cancellable = true)
    private void dots$onClimbable(CallbackInfoReturnable<Boolean> cir) {
        LivingEntity self = (LivingEntity)(Object)this;
        if (self instanceof Player player) {
            // Without the f_19862_ flag the check stops here and vanilla climbing rules apply.
            if (!player.f_19862_) return;
            
            // Only a positive result overrides vanilla. A player without the transformation still
            // falls through to the normal check.
            if (TransformationHandler.hasWallClimbTransformation(player)) cir.setReturnValue(true);
        }
    }
}
