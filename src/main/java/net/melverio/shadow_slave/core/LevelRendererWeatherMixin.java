/*
 * Replaces the rain level that the weather renderer reads. In dimensions marked special, it uses a
 * position-based virtual rain level instead of the level's global one.
 */
package net.melverio.shadow_slave.core;

import net.melverio.shadow_slave.helpers.DreamRealmTimeHelper;
import net.melverio.shadow_slave.helpers.DreamRealmWeatherHelper;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(LevelRenderer.class)
public abstract class LevelRendererWeatherMixin {
    @Redirect(
        method = "renderSnowAndRain",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/multiplayer/ClientLevel;getRainLevel(F)F")
    )
    private float dots$getRainLevel(ClientLevel instance, float partialTick, LightTexture lightTexture, float partTick, double camX, double camY, double camZ) {
        // Outside special dimensions the original getRainLevel call is made unchanged.
        if (!DreamRealmTimeHelper.isSpecialDimension(instance)) return instance.m_46722_(partialTick);
        
        // The virtual rain level is sampled at the camera's block position, so weather can differ
        // from place to place within one level.
        BlockPos pos = BlockPos.m_274561_(camX, camY, camZ);
        return DreamRealmWeatherHelper.getVirtualRainLevel(instance, pos);
    }
}
