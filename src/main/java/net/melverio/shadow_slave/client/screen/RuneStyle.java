/*
 * Holds a shared ARGB palette and two static drawing routines that rune-themed screens in this
 * package call: a shadowed, underlined title and a layered glowing panel.
 */
package net.melverio.shadow_slave.client.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Shared styling helpers for rune-themed screens.
 */
final class RuneStyle {

    static final int BRIGHT      = 0xFFD8B8FF;
    static final int DIM         = 0xFF5A3D8A;
    static final int PANEL_BG     = 0xE6140A20;
    static final int GLOW         = 0x33C9A8FF;

    // Study-screen node colors
    static final int STUDIED = 0xFF6FE38A;
    static final int LOCKED  = 0xFF8A5A78;

    private RuneStyle() {}

    static void drawTitle(GuiGraphics g, Font font, String title, int cx, int y) {
        // Drawn first in DIM, then in BRIGHT 1 px higher, so the dim copy shows as a shadow under
        // the text.
        g.m_280137_(font, title, cx, y, DIM);
        g.m_280137_(font, title, cx, y - 1, BRIGHT);
        // Rune line beneath title
        int lineY = y + 12;
        // A 120-wide dim rule 12 px below the title, with a 40-wide bright middle section drawn
        // over it.
        g.m_280509_(cx - 60, lineY, cx + 60, lineY + 1, DIM);
        g.m_280509_(cx - 20, lineY, cx + 20, lineY + 1, BRIGHT);
    }

    static void drawGlowPanel(GuiGraphics g, int x, int y, int w, int h) {
        // The fills go from largest to smallest (glow 3 px out, then a 1 px DIM frame, then the
        // panel), and each one covers the middle of the previous fill, so the order matters.
        g.m_280509_(x - 3, y - 3, x + w + 3, y + h + 3, GLOW);
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, DIM);
        g.m_280509_(x, y, x + w, y + h, PANEL_BG);
    }
}
