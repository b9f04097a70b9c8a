/*
 * Shows a picker for the player's source element. The constructor keeps each Element not marked
 * hidden, the arrow buttons step a wrapping index through them, and the render method draws the
 * current element's name, position and wrapped translated description in a framed panel. Choosing
 * sends the element's id to the server in a C2SSetAspectAndRankPacket and closes the screen.
 * Layout in both m_7856_ and m_88315_ comes from the same panel constants and screen size.
 */
package net.melverio.shadow_slave.client.screen;

import java.util.Arrays;
import java.util.List;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SSetAspectAndRankPacket;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class ChooseElementScreen extends Screen {

    private static final int GOLD_BRIGHT = 0xFFF7DE8A;
    private static final int GOLD_DIM = 0xFF8A6E1A;
    private static final int PANEL_BG = 0xE614110A;
    private static final int GLOW = 0x22C9A227;
    private static final int PANEL_WIDTH = 240;
    private static final int PANEL_HEIGHT = 170;

    /**
     * Non-hidden elements in Element.values() order; it must not be empty, since rendering reads
     * the entry at currentIndex straight away and the arrows use the size as a modulus.
     */
    private final List<Element> elementOptions;
    /**
     * Index into elementOptions, kept within 0 to size - 1 by the wrapping arrow handlers.
     */
    private int currentIndex = 0;

    public ChooseElementScreen() {
        super(Component.m_237113_("Choose Your Source Element"));
        this.elementOptions = Arrays.stream(Element.values())
                .filter(element -> !element.isHidden())
                .toList();
    }

    @Override
    protected void m_7856_() {
        this.m_169413_();

        int centerX = this.f_96543_ / 2;
        int panelX = centerX - PANEL_WIDTH / 2;
        int panelY = this.f_96544_ / 2 - PANEL_HEIGHT / 2;
        // Arrows are 20 tall, so starting 10 above the panel's middle centres them on it: panelY
        // 50 gives arrowY 125 and a middle at 135. Placing them at panelX - 28 and panelX +
        // PANEL_WIDTH + 8 leaves an 8-pixel gap on each side.
        int arrowY = panelY + PANEL_HEIGHT / 2 - 10;

        // Left arrow
        this.m_142416_(
                Button.m_253074_(
                                Component.m_237113_("◀"),
                                b -> {
                                    // Adding the size before the modulus keeps the result
                                    // non-negative: with 5 options, stepping left from 0 gives (0
                                    // - 1 + 5) % 5 = 4, the last entry.
                                    currentIndex = (currentIndex - 1 + elementOptions.size()) % elementOptions.size();
                                    recreateWidgets();
                                })
                        .m_252794_(panelX - 28, arrowY)
                        .m_253046_(20, 20)
                        .m_253136_());

        // Right arrow
        this.m_142416_(
                Button.m_253074_(
                                Component.m_237113_("▶"),
                                b -> {
                                    // Stepping right from the last index wraps to the first, e.g.
                                    // (4 + 1) % 5 = 0.
                                    currentIndex = (currentIndex + 1) % elementOptions.size();
                                    recreateWidgets();
                                })
                        .m_252794_(panelX + PANEL_WIDTH + 8, arrowY)
                        .m_253046_(20, 20)
                        .m_253136_());

        // Choose button
        this.m_142416_(
                Button.m_253074_(
                                Component.m_237113_("✓ Choose"),
                                b -> {
                                    Element selected = elementOptions.get(currentIndex);

                                    // Only the element's id string goes to the server; the screen
                                    // closes right after sending, without waiting for any reply.
                                    DawnNetwork.INSTANCE.sendToServer(new C2SSetAspectAndRankPacket(selected.getId()));

                                    this.m_7379_();
                                })
                        .m_252794_(centerX - 40, panelY + PANEL_HEIGHT + 14)
                        .m_253046_(80, 20)
                        .m_253136_());
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
    }

    /**
     * Rebuilds the buttons by running m_7856_ again; their positions depend only on the screen
     * size and panel constants.
     */
    private void recreateWidgets() {
        m_7856_();
    }

    /**
     * Upper-cases just the first character, e.g. "storm" becomes "Storm"; an empty id is returned
     * as is, so charAt(0) is never reached on it.
     */
    private static String elementDisplayName(Element e) {
        String id = e.getId();
        if (id.isEmpty()) return id;
        return Character.toUpperCase(id.charAt(0)) + id.substring(1);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        m_280273_(g);
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x44000000);

        int centerX = f_96543_ / 2;
        int panelX = centerX - PANEL_WIDTH / 2;
        int panelY = f_96544_ / 2 - PANEL_HEIGHT / 2;

        // Title
        drawTitle(g, "C H O O S E   Y O U R   E L E M E N T", centerX, panelY - 26);

        // Ornate panel
        drawGlowPanel(g, panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT);

        // Current element name
        Element currentElement = elementOptions.get(currentIndex);
        String elementName = elementDisplayName(currentElement);

        int textY = panelY + 14;
        // Drawing the name in GOLD_DIM and again one pixel higher in GOLD_BRIGHT leaves a
        // one-pixel dim edge below the bright text; drawTitle layers the same way.
        g.m_280137_(f_96547_, elementName, centerX, textY, GOLD_DIM);
        g.m_280137_(f_96547_, elementName, centerX, textY - 1, GOLD_BRIGHT);

        textY += 14;

        // Index indicator
        if (elementOptions.size() > 1) {
            // The counter is 1-based and shows only with more than one option: index 2 of 5 reads
            // "3 / 5". A single option gets 4 pixels of space instead of 14.
            g.m_280137_(f_96547_, (currentIndex + 1) + " / " + elementOptions.size(), centerX, textY, 0x998877);
            textY += 14;
        } else {
            textY += 4;
        }

        // Divider
        g.m_280509_(panelX + 12, textY, panelX + PANEL_WIDTH - 12, textY + 1, GOLD_DIM);
        textY += 10;

        // Description (wrapped)
        Component desc = Component.m_237115_(currentElement.getDescriptionTranslationKey()); // lang key
        // 216 pixels for PANEL_WIDTH 240, matching the divider's 12-pixel margin on each side.
        int maxTextWidth = PANEL_WIDTH - 24;
        List<FormattedCharSequence> lines = f_96547_.m_92923_(desc, maxTextWidth);

        for (FormattedCharSequence line : lines) {
            g.m_280364_(f_96547_, line, centerX, textY, 0xCCCCCC);
            // Each wrapped line advances by the font's f_92714_ plus one pixel of spacing.
            textY += f_96547_.f_92714_ + 1;
        }

        // The parent draw runs last, so the buttons are painted over the panel and text.
        super.m_88315_(g, mouseX, mouseY, partialTicks);
    }

    // ── Decorative helpers ───────────────────────────────────────────────────────

    private void drawTitle(GuiGraphics g, String title, int cx, int y) {
        g.m_280137_(f_96547_, title, cx, y, GOLD_DIM);
        g.m_280137_(f_96547_, title, cx, y - 1, GOLD_BRIGHT);
        // Decorative underline
        int lineY = y + 12;
        // A 140-wide dim line with a 48-wide bright segment drawn over its centre.
        g.m_280509_(cx - 70, lineY, cx + 70, lineY + 1, GOLD_DIM);
        g.m_280509_(cx - 24, lineY, cx + 24, lineY + 1, GOLD_BRIGHT);
    }

    private void drawGlowPanel(GuiGraphics g, int x, int y, int w, int h) {
        // Fills go from outermost to innermost, each covering the last: a 2-pixel GLOW ring, a
        // 1-pixel GOLD_DIM border, then the panel background.
        g.m_280509_(x - 3, y - 3, x + w + 3, y + h + 3, GLOW);
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, GOLD_DIM);
        g.m_280509_(x, y, x + w, y + h, PANEL_BG);
    }
}
