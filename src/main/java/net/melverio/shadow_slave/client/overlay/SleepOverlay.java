package net.melverio.shadow_slave.client.overlay;

import com.mojang.blaze3d.systems.RenderSystem;

import net.melverio.shadow_slave.capabilities.providers.SleepComponentProvider;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The handler is static and registered for the client side only. It fires after every overlay
 * layer and filters for the hunger layer below.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public class SleepOverlay {
    // Icon at assets/dots/textures/gui/sleep.png
    private static final ResourceLocation SLEEPY_ICON = new ResourceLocation("dots", "textures/gui/sleep.png");

    // Vanilla hunger renders 10 icons on the right side
    private static final int ICON_COUNT = 10;
    // The on-screen size of each icon
    private static final int ICON_SIZE = 9;
    /**
     * Spacing is one pixel less than ICON_SIZE, so neighbouring icons overlap by one pixel. Ten
     * icons span 9 + 9 * 8 = 81 pixels.
     */
    private static final int ICON_SPACING = 8;
    // The PNG source image is 32x32
    private static final int SOURCE_SIZE = 32;

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // We only want to render right after the hunger bar is drawn.
        if (event.getOverlay() != VanillaGuiOverlay.FOOD_LEVEL.type()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Nothing is drawn when there is no local player or when the f_92062_ flag is set.
        if (player == null || mc.f_91066_.f_92062_) return;

        player.getCapability(SleepComponentProvider.SLEEP).ifPresent(sleep -> {
            double max = sleep.getMaxSleepValue();
            // A zero or negative maximum would make the ratio meaningless, so the whole bar is
            // skipped.
            if (max <= 0) return;

            // The ratio is capped at 1 so overfull values still light exactly ten icons. For
            // example, 35 of 100 gives 0.35, which rounds to 4 filled icons.
            float ratio = (float)Math.min(1.0, sleep.getSleepValue() / max);
            int filledCount = Math.round(ratio * ICON_COUNT);

            // Ensure at least 1 if there's any sleepiness at all
            if (filledCount == 0 && sleep.getSleepValue() > 0) {
                // Without this, any value under 5% of the maximum would round to zero and the bar
                // would look empty.
                filledCount = 1;
            }

            GuiGraphics guiGraphics = event.getGuiGraphics();

            // Get the window width/height to compute where the hunger bar is
            int screenWidth = mc.m_91268_().m_85445_();
            int screenHeight = mc.m_91268_().m_85446_();

            // This is where vanilla's hunger icons begin:
            // baseX, y define the hunger bar's right-edge position.
            int baseX = (screenWidth / 2) + 91 - ICON_SIZE;
            // For example, a 320 by 240 window gives baseX = 160 + 91 - 9 = 242 and y = 191.
            int y = screenHeight - 49;

            // Blending must be on for the per-icon alpha to show; it is switched off again after
            // the loop.
            RenderSystem.enableBlend();

            // Now draw each icon:
            for (int i = 0; i < ICON_COUNT; i++) {
                // i=0 is the rightmost icon, i=9 the leftmost
                int x = baseX - (i * ICON_SPACING);

                // 'reverseIndex' = (9 - i). For i=9 => reverseIndex=0, i=0 => reverseIndex=9.
                // If reverseIndex < filledCount => it's in the filled portion, else it's empty.
                // So the leftmost filledCount icons are drawn bright.

                int reverseIndex = (ICON_COUNT - 1) - i;
                boolean isFilled = (reverseIndex < filledCount);

                // Empty slots are drawn faintly at 30% alpha rather than skipped, so all ten slots
                // are always visible.
                float alpha = isFilled ? 1.0f : 0.3f;
                RenderSystem.setShaderColor(1f, 1f, 1f, alpha);

                // Scale the 32-pixel icon down to 9×9
                guiGraphics.m_280411_(
                        SLEEPY_ICON,
                        x, y,
                        ICON_SIZE, ICON_SIZE,   // draw size
                        0, 0,                   // source start
                        SOURCE_SIZE, SOURCE_SIZE, // source region
                        SOURCE_SIZE, SOURCE_SIZE  // texture size
                );
            }

            // Restore defaults
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            RenderSystem.disableBlend();
        });
    }
}
