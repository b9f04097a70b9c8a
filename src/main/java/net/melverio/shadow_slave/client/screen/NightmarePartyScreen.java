/*
 * Shows a lobby for a nightmare of a given tier: a gold banner, a bordered panel listing member
 * names, and two buttons below the panel. The Enter button sends a start packet and leaves the
 * screen open. The Leave button, and any other route into m_7379_, sends a leave packet before
 * closing. updateRoster replaces memberNames, which every draw reads, and a placeholder shows
 * while the list is empty.
 */
package net.melverio.shadow_slave.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SLeaveNightmarePartyPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SStartNightmarePartyPacket;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Nightmare party lobby. Displays the tier banner and the list of joined challengers.
 *
 * Buttons:
 *   - "Enter the Nightmare" — sends C2SStartNightmarePartyPacket to the server.
 *   - "Leave" — closes the screen, which tells the server the player left the party.
 *
 * The roster is refreshed via {@link #updateRoster(List)}.
 */
public class NightmarePartyScreen extends Screen {

    /**
     * Colors are ARGB; the gold pair uses full alpha for the banner, headings and border.
     */
    private static final int GOLD_BRIGHT  = 0xFFF7DE8A;
    private static final int GOLD_DIM     = 0xFF8A6E1A;
    private static final int PANEL_WIDTH  = 160;
    private static final int PANEL_HEIGHT = 140;
    private static final int ROW_HEIGHT   = 16;

    /**
     * tier only appears in the banner text.
     */
    private final int tier;
    /**
     * Starts empty so "(joining...)" shows until the first updateRoster call.
     */
    private List<String> memberNames = new ArrayList<>();

    public NightmarePartyScreen(int tier) {
        super(Component.m_237113_("Nightmare Party"));
        this.tier = tier;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    protected void m_7856_() {
        int centerX = this.f_96543_ / 2;
        int panelsTop = this.f_96544_ / 2 - PANEL_HEIGHT / 2;
        // Buttons start one ROW_HEIGHT below the panel's bottom. For example, with a height of
        // 240, panelsTop = 120 - 70 = 50 and buttonsY = 50 + 140 + 16 = 206, and Leave sits 26 px
        // lower at 232.
        int buttonsY = panelsTop + PANEL_HEIGHT + ROW_HEIGHT;

        // The 200-wide Enter button is centered by its x offset of -100; pressing it sends the
        // start packet but does not close the screen.
        this.m_142416_(Button.m_253074_(
            Component.m_237113_("Enter the Nightmare"),
            b -> DawnNetwork.sendToServer(
                new C2SStartNightmarePartyPacket()))
            .m_252794_(centerX - 100, buttonsY)
            .m_253046_(200, 20)
            .m_253136_());

        this.m_142416_(Button.m_253074_(
            Component.m_237113_("Leave"),
            b -> m_7379_())
            .m_252794_(centerX - 40, buttonsY + 26)
            .m_253046_(80, 20)
            .m_253136_());
    }

    /** Replaces the displayed roster. */
    public void updateRoster(List<String> memberNames) {
        // Keeps the list reference itself, so drawing reads whatever that list holds; a null list
        // would fail on the next draw's size() call.
        this.memberNames = memberNames;
    }

    @Override
    public void m_7379_() {
        // Tell the server we're leaving, then close the local screen.
        DawnNetwork.sendToServer(
            new C2SLeaveNightmarePartyPacket());
        super.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The background is painted first so the banner and panel draw over it.
        this.m_280273_(g);

        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;
        int panelX  = centerX - PANEL_WIDTH / 2;
        int panelY  = centerY - PANEL_HEIGHT / 2;

        // Tier banner
        g.m_280137_(this.f_96547_, "Tier " + tier + " Nightmare", centerX, panelY - 16, GOLD_BRIGHT);

        // Challengers panel
        g.m_280024_(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT,
            0xAA222238, 0xAA111122);
        // The border is drawn after the gradient so its 1-pixel edges stay visible.
        drawBorder(g, panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT, GOLD_DIM);

        g.m_280137_(this.f_96547_, "Challengers", panelX + PANEL_WIDTH / 2, panelY + 6, GOLD_BRIGHT);

        for (int i = 0; i < memberNames.size(); i++) {
            // Rows start 20 px below the panel top and are ROW_HEIGHT apart; for example, the
            // third name (i = 2) is drawn at panelY + 52.
            int rowY = panelY + 20 + i * ROW_HEIGHT;
            g.m_280488_(this.f_96547_, memberNames.get(i), panelX + 8, rowY, 0xFFFFFF);
        }

        if (memberNames.isEmpty()) {
            g.m_280137_(this.f_96547_, "(joining...)", panelX + PANEL_WIDTH / 2, panelY + 70, 0x777777);
        }

        // super runs last so the buttons are painted over the panel.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * Draws four 1-pixel strips (top, bottom, left, right), each lying inside the given rectangle
     * rather than around it.
     */
    private void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }
}
