// Stand-in of the host's API for this mod.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

// Draws nothing; only the pose stack is kept, so pushes and pops stay balanced.
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void m_280024_(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) {
    }

    public void m_280656_(int minX, int maxX, int y, int color) {
    }

    public void m_280588_(int minX, int minY, int maxX, int maxY) {
    }

    /**
     * The game's call throws on a scissor stack underflow; this one keeps no scissor stack, so an
     * unmatched call passes.
     */
    public void m_280618_() {
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
    }

    public void m_280364_(Font font, FormattedCharSequence text, int x, int y, int color) {
    }

    public void m_280488_(Font font, String text, int x, int y, int color) {
    }

    /**
     * Returns nothing here, while the game's drawString returns an int position after the drawn
     * text.
     */
    public void m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
    }

    public void m_280430_(Font font, Component text, int x, int y, int color) {
    }

    public void m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
    }

    public void m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
    }

    public void m_280554_(Font font, Component text, int x, int y, int lineWidth, int color) {
    }

    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
    }

    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) {
    }

    public void m_280480_(ItemStack stack, int x, int y) {
    }

    public void m_280370_(Font font, ItemStack stack, int x, int y) {
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
    }
}
