/*
 * Shows a black screen with centred flavour text and cycling dots, and closes itself once the
 * player is in a different dimension from the one at construction and the chunk at their position
 * has stayed loaded for SETTLE_MILLIS. The constructor records the start time and starting level,
 * and each tick moves through the dimension check, the chunk-readiness timer and a three-minute
 * timeout that clears the screen regardless.
 */
package net.melverio.shadow_slave.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class LoadingTransitionScreen extends Screen {

    private static final int GOLD_BRIGHT = 0xFFF7DE8A;
    private static final int GOLD_DIM    = 0xFF8A6E1A;
    private static final long TIMEOUT_MILLIS = 180_000L;
    private static final long DOT_CYCLE_MILLIS = 400L;
    private static final long SETTLE_MILLIS = 350L; // wait a beat once chunks load before dismissing

    private final String flavorText;
    private final long shownAtMillis;
    /**
     * Null when no level existed at construction; then only the timeout can close the screen.
     */
    private final ResourceKey<Level> shownInLevel;

    private boolean dimensionChanged = false;
    /**
     * -1 means the player's chunk is not yet known to be loaded.
     */
    private long chunkReadySinceMillis = -1L;

    public LoadingTransitionScreen(String flavorText) {
        super(Component.m_237113_("Loading"));
        this.flavorText = flavorText;
        this.shownAtMillis = System.currentTimeMillis();
        Level level = Minecraft.m_91087_().f_91073_;
        this.shownInLevel = level != null ? level.m_46472_() : null;
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public boolean m_6913_() { return false; }

    @Override
    public void m_86600_() {
        Minecraft mc = Minecraft.m_91087_();
        // Does nothing once another screen has replaced this one.
        if (mc.f_91080_ != this) return;

        long now = System.currentTimeMillis();
        if (now - shownAtMillis > TIMEOUT_MILLIS) {
            mc.m_91152_(null);
            return;
        }

        Level level = mc.f_91073_;
        LocalPlayer player = mc.f_91074_;
        if (level == null || player == null) return;

        if (!dimensionChanged) {
            // Waits until the level key differs from the starting one; after that the flag stays
            // set, so returning to the original dimension does not reset it.
            if (shownInLevel == null || level.m_46472_().equals(shownInLevel)) return;
            dimensionChanged = true;
        }

        BlockPos pos = player.m_20183_();
        boolean chunkReady = level.m_46805_(pos);

        if (!chunkReady) {
            // Resetting here restarts the settle wait if the chunk becomes unavailable again.
            chunkReadySinceMillis = -1L;
            return;
        }

        // The first ready tick only records the time, so the screen closes on a later tick at
        // least 350 ms afterwards.
        if (chunkReadySinceMillis < 0) {
            chunkReadySinceMillis = now;
            return;
        }

        if (now - chunkReadySinceMillis >= SETTLE_MILLIS) {
            mc.m_91152_(null);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xFF000000);

        int centerX = f_96543_ / 2;
        int centerY = f_96544_ / 2;

        g.m_280137_(f_96547_, flavorText, centerX, centerY - 10, GOLD_BRIGHT);

        // Cycles through 0 to 3 dots, changing every 400 ms for a full cycle of 1.6 seconds.
        int dotCount = (int) ((System.currentTimeMillis() / DOT_CYCLE_MILLIS) % 4);
        String dots = ".".repeat(dotCount);
        g.m_280137_(f_96547_, dots, centerX, centerY + 6, GOLD_DIM);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
