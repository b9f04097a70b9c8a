/*
 * Shows one centred status line near the top of the screen while an objective is active. setState
 * stores the flag and the text, and the fields are volatile so writes from another thread reach
 * the render thread. Logging out resets both. The render hook runs on the boss-bar overlay pass
 * and draws only when active with non-empty text.
 */
package net.melverio.shadow_slave.client.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public class NightmareObjectiveOverlay {

    private static volatile boolean active     = false;
    private static volatile String  statusText = "";

    public static void setState(boolean isActive, String text) {
        active     = isActive;
        statusText = text;
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears the state so a line from one session is not shown after joining another.
        setState(false, "");
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (event.getOverlay() != VanillaGuiOverlay.BOSS_EVENT_PROGRESS.type()) return;
        if (!active || statusText.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_) return;

        GuiGraphics g      = event.getGuiGraphics();
        int         width  = mc.m_91268_().m_85445_();
        int         textW  = mc.f_91062_.m_92895_(statusText);
        // Centres by half the text width: on a 427-wide screen with text 100 wide, x = 213 - 50 =
        // 163.
        int         x      = width / 2 - textW / 2;
        int         y      = 12;

        // A half-transparent black backdrop, padded 4 pixels at the sides, 3 above and down to
        // y+10 below.
        g.m_280509_(x - 4, y - 3, x + textW + 4, y + 10, 0x80000000);
        g.m_280488_(mc.f_91062_, statusText, x, y, 0xFFFFFF);
    }
}
