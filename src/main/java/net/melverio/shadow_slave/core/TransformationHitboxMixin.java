/*
 * Replaces the player's hitbox dimensions with the ones the transformation handler supplies.
 * Sleeping and dying poses are exempt and keep their vanilla sizes.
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
public abstract class TransformationHitboxMixin {

    @Inject(method = "getDimensions", at = @At("HEAD"), cancellable = true)
    private void dots$getDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
        // These poses return before the handler is consulted, so even a transformed player gets
        // the vanilla sleeping and dying boxes.
        if (pose == Pose.SLEEPING || pose == Pose.DYING) return;

        Player self = (Player) (Object) this;

        EntityDimensions override = TransformationHandler.getTransformationDimensions(self);
        // A null override means the player is untransformed, and vanilla getDimensions then runs
        // as normal.
        if (override != null) {
            cir.setReturnValue(override);
        }
    }
}
