package net.melverio.shadow_slave.core;

import net.melverio.shadow_slave.handlers.SensesHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes entities sensed by the local player's senses glow for that client. Only forces true; an
 * entity that is not sensed keeps the original result.
 */
@Mixin(Minecraft.class)
public abstract class SensedEntityGlowMixin {
    @Inject(method = "shouldEntityAppearGlowing", at = @At("HEAD"), cancellable = true)
    private void dots$shouldEntityAppearGlowing(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        if (SensesHandler.isEntityGlowing(entity)) cir.setReturnValue(true);
    }
}
