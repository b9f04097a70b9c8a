/*
 * Replaces the sky darkening value used to build the light texture. Special dimensions compute it
 * from a virtual time of day at the camera's block, then scale it by rain and by the m_46661_
 * value. All other levels keep the original getSkyDarken result.
 */
package net.melverio.shadow_slave.core;

import net.melverio.shadow_slave.helpers.DreamRealmTimeHelper;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(LightTexture.class)
public abstract class LightTextureMixin {
    @Redirect(
        method = "updateLightTexture",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/multiplayer/ClientLevel;getSkyDarken(F)F")
    )
    private float dots$getSkyDarken(ClientLevel instance, float partialTick) {
        if (!DreamRealmTimeHelper.isSpecialDimension(instance)) return instance.m_104805_(partialTick);
    
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        BlockPos pos = camera.m_90588_();
        
        float timeOfDay = DreamRealmTimeHelper.getVirtualTimeOfDay(instance, pos);
        // The time-of-day fraction becomes an angle in radians, so one full cycle of 0 to 1 maps
        // to 0 to 2π.
        float angle = timeOfDay * ((float)Math.PI * 2F);
        float darken = 1.0F - (Mth.m_14089_(angle) * 2.0F + 0.2F);
        darken = Mth.m_14036_(darken, 0.0F, 1.0F);
        // After clamping to 0 to 1, the value is inverted, so a larger result means a brighter
        // sky.
        darken = 1.0F - darken;
        // Rain level 1.0 scales the result by 1 - 5/16 = 0.6875. The m_46661_ factor below works
        // the same way.
        darken *= 1.0F - instance.m_46722_(partialTick) * 5.0F / 16.0F;
        darken *= 1.0F - instance.m_46661_(partialTick) * 5.0F / 16.0F;
        // Remaps the range to 0.2 to 1.0. For example, an inverted value of 0.5 with full rain and
        // a zero m_46661_ gives 0.34375, then 0.34375 × 0.8 + 0.2 = 0.475.
        return darken * 0.8F + 0.2F;
    }
}
