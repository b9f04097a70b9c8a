/*
 * Forge fog handler that, only in the DREAM_REALM_KEY dimension and only while player.m_20186_()
 * is negative, pins the fog between 70 and 100. The method is not static, so it is registered
 * through INSTANCE.
 */
package net.melverio.shadow_slave.client;

import net.melverio.shadow_slave.registry.DawnDimensionRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DreamRealmFogHandler {
    public static final DreamRealmFogHandler INSTANCE = new DreamRealmFogHandler();
    private static final float SUN_FOG_START = 70.0f;
    private static final float SUN_FOG_END   = 100.0f;

    @SubscribeEvent
    public void onRenderFog(ViewportEvent.RenderFog event) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        if (!player.m_9236_().m_46472_().equals(DawnDimensionRegistry.DREAM_REALM_KEY)) return;
        if (player.m_20186_() >= 0) return;

        event.setNearPlaneDistance(SUN_FOG_START);
        event.setFarPlaneDistance(SUN_FOG_END);
        // Cancelling the event is what makes Forge apply the changed near and far distances
        // instead of its default fog.
        event.setCanceled(true);
    }
}
