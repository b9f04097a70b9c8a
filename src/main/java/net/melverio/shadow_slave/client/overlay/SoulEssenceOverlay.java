/*
 * Draws a soul-essence gauge beside the hotbar once the hotbar has been rendered, but only when
 * the local player has both a soul core and an aspect with a rank. The fill height follows the
 * player's essence as a share of its maximum. The gauge draws in two passes: a clipped strip of
 * the full texture rises from the bottom, then the empty container is drawn over it.
 */
package net.melverio.shadow_slave.client.overlay;

import com.mojang.blaze3d.systems.RenderSystem;

import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class SoulEssenceOverlay {
    /**
     * The handler below is an instance method, so this shared instance is the object that must be
     * registered on the event bus for it to receive events.
     */
    public static final SoulEssenceOverlay INSTANCE = new SoulEssenceOverlay();

    /**
     * Both textures are 32×32. They are drawn at the same spot, so the full image shows through
     * only where the fill strip is drawn.
     */
    private static final ResourceLocation SOUL_CORE_FULL = new ResourceLocation("dots", "textures/gui/soul_core_full.png");
    private static final ResourceLocation SOUL_CORE_EMPTY = new ResourceLocation("dots", "textures/gui/soul_core.png");

    @SubscribeEvent
    public void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        // Hooks the post-hotbar pass so the gauge is drawn once per frame, after the hotbar.
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;
        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;

        if (player != null) {
            player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soul -> {
                player.getCapability(AspectComponentProvider.ASPECT).ifPresent(aspect -> {
                    if (aspect.getAspectRank() != null) {  // If no aspect is set, do not render
                        float essence = (float) soul.getSoulEssence();
                        float maxEssence = (float) soul.getMaxSoulEssence();
                        // The ratio is capped at 1, so essence above the maximum still draws a
                        // full gauge.
                        float fillRatio = Math.min(essence / maxEssence, 1.0f);

                        GuiGraphics guiGraphics = event.getGuiGraphics();

                        int texSize = 32;
                        int visibleFillSize = 28; // physical size of fill on screen

                        // Adjust fill offsets and source clipping
                        int margin = (texSize - visibleFillSize) / 2;

                        int screenWidth = minecraft.m_91268_().m_85445_();
                        int screenHeight = minecraft.m_91268_().m_85446_();

                        // With a 32 px texture, the gauge's right edge lands 91 px left of screen
                        // centre. Its top sits 31 px above the bottom of the screen.
                        int x = (screenWidth / 2) - 123;
                        int y = screenHeight - texSize + 1;

                        RenderSystem.enableBlend();

                        // Draw filled liquid (clipped texture for uniform scale)
                        int fillHeight = (int)(visibleFillSize * fillRatio);
                        // Only the middle 28 rows of the texture are treated as fillable, leaving
                        // a 2 px margin at the top and bottom. At half essence, fillHeight is 14
                        // and fillY is y + 2 + 14 = y + 16, so the strip sits against the bottom
                        // margin and grows upward as essence rises.
                        int fillY = y + margin + (visibleFillSize - fillHeight);
                        // The source row is chosen to match the screen row. At half essence, texV
                        // = 32 − 2 − 14 = 16, so texture rows 16–29 land on screen rows y+16 to
                        // y+29. At full essence, texV is 2 and the whole 28-row interior is
                        // copied.
                        int texV = texSize - margin - fillHeight;  // correct UV mapping

                        // The fill is drawn before the container so the container outline ends up
                        // on top. Swapping the two calls would paint the liquid over the frame.
                        guiGraphics.m_280163_(
                                SOUL_CORE_FULL,
                                x,                // X Position
                                fillY,            // Y Position (adjusted)
                                0,                // U texture offset
                                texV,             // V texture offset
                                texSize,          // width drawn on screen
                                fillHeight,       // height drawn on screen
                                texSize,          // texture width
                                texSize           // texture height
                        );

                        // Draw the empty container
                        guiGraphics.m_280163_(
                                SOUL_CORE_EMPTY,
                                x,
                                y,
                                0, 0,
                                texSize, texSize,
                                texSize, texSize
                        );

                        // Turns blending back off after both draws so later HUD elements are not
                        // rendered with blending left on.
                        RenderSystem.disableBlend();
                    }
                });
            });
        }
    }
}
