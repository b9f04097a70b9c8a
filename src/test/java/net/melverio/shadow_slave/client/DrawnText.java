package net.melverio.shadow_slave.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * A GuiGraphics that keeps what is drawn on it as text, so a test can read what a screen or an
 * overlay shows: the strings and texts drawn, and the textures blitted.
 */
public class DrawnText extends GuiGraphics {
    public final List<String> texts = new ArrayList<>();
    public final List<ResourceLocation> textures = new ArrayList<>();

    /** What the screen shows in one frame with the mouse at the given point. */
    public static List<String> render(Screen screen, int mouseX, int mouseY) {
        DrawnText graphics = new DrawnText();
        screen.m_88315_(graphics, mouseX, mouseY, 0);
        return graphics.texts;
    }

    /** Clicks the middle of the screen's visible button with this label, as the mouse would. */
    public static boolean click(Screen screen, String label) {
        for (var child : screen.m_6702_()) {
            if (child instanceof AbstractWidget widget && widget.f_93624_ && widget.m_6035_().getString().equals(label)) {
                return screen.m_6375_(widget.m_252754_() + 2, widget.m_252907_() + 2, 0);
            }
        }
        return false;
    }

    @Override
    public void m_280137_(Font font, String text, int x, int y, int color) {
        texts.add(text);
    }

    @Override
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        texts.add(text.getString());
    }

    // A line the stand-in's font wrapped shows its text as its toString.
    @Override
    public void m_280364_(Font font, FormattedCharSequence text, int x, int y, int color) {
        texts.add(text.toString());
    }

    @Override
    public void m_280488_(Font font, String text, int x, int y, int color) {
        texts.add(text);
    }

    @Override
    public void m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        texts.add(text);
    }

    @Override
    public void m_280430_(Font font, Component text, int x, int y, int color) {
        texts.add(text.getString());
    }

    @Override
    public void m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        texts.add(text.getString());
    }

    @Override
    public void m_280554_(Font font, Component text, int x, int y, int lineWidth, int color) {
        texts.add(text.getString());
    }

    @Override
    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        texts.add(text.getString());
    }

    @Override
    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) {
        lines.forEach(line -> texts.add(line.getString()));
    }

    @Override
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
        textures.add(texture);
    }

    @Override
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        textures.add(texture);
    }
}
