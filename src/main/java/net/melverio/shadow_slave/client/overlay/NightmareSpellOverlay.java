/*
 * Plays a one-off centred banner. show stores the text and a start time. Each boss-bar overlay
 * render uses the elapsed time to fade the banner in over 500 ms while it scales from 0.85 to 1,
 * hold it for 3500 ms, and fade it out over 1000 ms. After 5000 ms the render clears the message
 * so later frames return at once. A new show call restarts the timeline with the new text.
 */
package net.melverio.shadow_slave.client.overlay;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public class NightmareSpellOverlay {

    private static final int FADE_IN_MS  = 500;
    private static final int HOLD_MS     = 3500;
    private static final int FADE_OUT_MS = 1000;
    private static final int TOTAL_MS    = FADE_IN_MS + HOLD_MS + FADE_OUT_MS;

    private static final int TEXT_BRIGHT_RGB = 0xD8B8FF; // soft lavender
    private static final int TEXT_DIM_RGB    = 0x5A3D8A; // violet-grey
    private static final int BORDER_RGB      = 0x5A3D8A; // violet-grey
    private static final int ACCENT_RGB      = 0xD8B8FF; // soft lavender line
    private static final int GLOW_RGB        = 0xC9A8FF; // cool glow
    private static final int PANEL_BG_RGB    = 0x140A20; // near-black purple

    private static volatile String message = "";
    private static volatile long shownAt   = 0L;

    private NightmareSpellOverlay() {}

    public static void show(String text) {
        // Null becomes empty, which the render treats as nothing to show.
        message = text != null ? text : "";
        shownAt = System.currentTimeMillis();
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (event.getOverlay() != VanillaGuiOverlay.BOSS_EVENT_PROGRESS.type()) return;
        if (message.isEmpty()) return;

        long elapsed = System.currentTimeMillis() - shownAt;
        // Expiry is checked before the hidden-GUI test, so the message still clears while the
        // interface is hidden.
        if (elapsed >= TOTAL_MS) { message = ""; return; }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_) return;

        float alpha, scale;
        if (elapsed < FADE_IN_MS) {
            // At 250 ms, t = 0.5, so alpha is 0.5 and scale is 0.925.
            float t  = (float) elapsed / FADE_IN_MS;
            alpha    = t;
            scale    = 0.85f + 0.15f * t;
        } else if (elapsed < FADE_IN_MS + HOLD_MS) {
            alpha = 1.0f;
            scale = 1.0f;
        } else {
            // At 4500 ms, t = 0.5 and alpha is 0.5. At 5000 ms the expiry check above has already
            // returned.
            float t = (float)(elapsed - FADE_IN_MS - HOLD_MS) / FADE_OUT_MS;
            alpha   = 1.0f - t;
            scale   = 1.0f;
        }

        // Maps alpha to 0..255 for the top byte of each colour. At elapsed 0 this gives 0, so that
        // frame draws nothing.
        int a = Math.round(alpha * 255) & 0xFF;
        if (a <= 0) return;

        Font      font   = mc.f_91062_;
        Component styled = Component.m_237113_(message).m_130940_(ChatFormatting.ITALIC);
        int       tw     = font.m_92852_(styled);
        int       sw     = mc.m_91268_().m_85445_();
        int       sh     = mc.m_91268_().m_85446_();
        int       cx     = sw / 2;
        int       cy     = sh / 2 - 60;

        // The panel is the text width plus 16 pixels of padding on each side, 20 tall, centred on
        // (cx, cy), which sits 60 pixels above screen centre.
        int px = cx - (tw + 32) / 2;
        int py = cy - 10;
        int pw = tw + 32;
        int ph = 20;

        GuiGraphics g = event.getGuiGraphics();
        RenderSystem.enableBlend();
        g.m_280168_().m_85836_();
        // Moves to (cx, cy), applies the scale and moves back, so the fade-in grows outward from
        // the banner's centre rather than from the screen origin.
        g.m_280168_().m_252880_(cx, cy, 0);
        g.m_280168_().m_85841_(scale, scale, 1f);
        g.m_280168_().m_252880_(-cx, -cy, 0);

        // Per-layer alpha: glow at a third of a, border at a, background at a*200/255. At a = 255
        // these are 85, 255 and 200.
        int glow   = (a / 3) << 24 | GLOW_RGB;
        int border = (a)     << 24 | BORDER_RGB;
        int bg     = (a * 200 / 255) << 24 | PANEL_BG_RGB;

        // Drawn outermost first, so each smaller rectangle covers the middle of the one before: a
        // 3-pixel glow, a 1-pixel border, then the panel.
        g.m_280509_(px - 3, py - 3, px + pw + 3, py + ph + 3, glow);
        g.m_280509_(px - 1, py - 1, px + pw + 1, py + ph + 1, border);
        g.m_280509_(px,     py,     px + pw,     py + ph,     bg);

        int lineY  = py + ph + 3;
        int accent = (a) << 24 | ACCENT_RGB;
        // The underline is an 80-pixel border-coloured line with a 28-pixel accent over its
        // centre, 3 pixels below the panel.
        g.m_280509_(cx - 40, lineY, cx + 40, lineY + 1, border);
        g.m_280509_(cx - 14, lineY, cx + 14, lineY + 1, accent);

        // Centres the text vertically in the 20-pixel panel; with f_92598_ of 9, textY = py + 5.
        int textY = py + (ph - font.f_92598_) / 2;
        int dim   = (a) << 24 | TEXT_DIM_RGB;
        int bright= (a) << 24 | TEXT_BRIGHT_RGB;
        // The dim copy one pixel lower, with the bright copy drawn over it, gives a drop shadow.
        // Both are centred on cx.
        g.m_280653_(font, styled, cx, textY + 1, dim);
        g.m_280653_(font, styled, cx, textY,     bright);

        g.m_280168_().m_85849_();
        RenderSystem.disableBlend();
    }
}
