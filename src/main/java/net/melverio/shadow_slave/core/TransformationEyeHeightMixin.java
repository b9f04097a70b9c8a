/*
 * Replaces the player's standing eye height with a transformation-specific value whenever the
 * transformation handler supplies one, and otherwise leaves the vanilla calculation in place.
 */
package net.melverio.shadow_slave.core;

import net.melverio.shadow_slave.handlers.TransformationHandler;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class TransformationEyeHeightMixin {

    /**
     * The injection runs at the head and can cancel, so setting a return value skips the whole
     * vanilla body.
     */
    @Inject(method = "getStandingEyeHeight", at = @At("HEAD"), cancellable = true)
    private void dots$getStandingEyeHeight(Pose pose, EntityDimensions dimensions, CallbackInfoReturnable<Float> cir) {
        Player self = (Player) (Object) this;

        // Deliberately ignore pose so transformation-specific eye-height always wins.
        // Even in SNEAKING.
        Float override = TransformationHandler.getTransformationEyeHeight(self);
        // A null from the handler means there is no override, and the method then returns without
        // a value so the original code runs.
        if (override != null) {
            cir.setReturnValue(override);
        }
    }
}
