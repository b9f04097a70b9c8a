/*
 * Client screen showing the claim state of the gateway at a given block position and one row for
 * each attached component. The Claim button sends C2SClaimGatewayPacket with that position.
 * updateClaim lets the caller change the owner state while the screen is open, and it keeps the
 * button's flag in step. Initialisation and rendering both derive the panel rectangle from
 * panelHeight, so the button placement follows the component count.
 */
package net.melverio.shadow_slave.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SClaimGatewayPacket;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class GatewayScreen extends Screen {
    private final BlockPos pos;
    private final List<String> componentNames;
    private final List<String> componentDescriptions;

    private boolean claimed;
    private String ownerName;
    private Button claimButton;

    private static final int GOLD_BRIGHT = 0xFFF7DE8A;
    private static final int GOLD_DIM = 0xFF8A6E1A;

    public GatewayScreen(BlockPos pos, boolean claimed, String ownerName,
                         List<String> componentNames, List<String> componentDescriptions) {
        super(Component.m_237113_("Gateway"));
        this.pos = pos;
        this.claimed = claimed;
        this.ownerName = ownerName;
        // Null lists are replaced with empty ones, so panelHeight and rendering can call size and
        // isEmpty without checks.
        this.componentNames = componentNames != null ? componentNames : new ArrayList<>();
        this.componentDescriptions = componentDescriptions != null ? componentDescriptions : new ArrayList<>();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    protected void m_7856_() {
        int centerX = this.f_96543_ / 2;
        int panelTop = this.f_96544_ / 2 - panelHeight() / 2;
        int panelBottom = panelTop + panelHeight();

        // Buttons sit below the panel: Claim is 16 pixels under its bottom edge, and Close is 26
        // pixels lower.
        int buttonY = panelBottom + 16;

        claimButton = Button.m_253074_(Component.m_237113_("Claim Gateway"),
                        btn -> DawnNetwork.sendToServer(new C2SClaimGatewayPacket(pos)))
                .m_252794_(centerX - 80, buttonY)
                .m_253046_(160, 20)
                .m_253136_();
        this.m_142416_(claimButton);
        // The flag is set to the inverse of claimed at creation, and updateClaim sets it the same
        // way later.
        claimButton.f_93624_ = !claimed;

        this.m_142416_(Button.m_253074_(Component.m_237113_("Close"), btn -> this.m_7379_())
                .m_252794_(centerX - 40, buttonY + 26)
                .m_253046_(80, 20)
                .m_253136_());
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
    }

    public void updateClaim(boolean claimed, String ownerName) {
        this.claimed = claimed;
        this.ownerName = ownerName;
        // Before initialisation there is no button yet. The new state is still stored, and
        // initialisation applies it when it creates the button.
        if (claimButton != null) claimButton.f_93624_ = !claimed;
    }

    private int panelHeight() {
        int rows = Math.max(1, componentNames.size());
        // 40 pixels of header, 24 for each component row and 12 of padding. One row is always
        // reserved, for the "No components attached" line, so 3 components give 40 + 72 + 12 =
        // 124.
        return 40 + rows * 24 + 12;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);

        int centerX = this.f_96543_ / 2;
        int boxWidth = 220;
        int boxLeft = centerX - boxWidth / 2;
        int boxRight = centerX + boxWidth / 2;
        int panelTop = this.f_96544_ / 2 - panelHeight() / 2;
        int panelBottom = panelTop + panelHeight();

        // Title
        g.m_280137_(this.f_96547_, "Gateway", centerX, panelTop - 16, GOLD_BRIGHT);

        // Panel background
        g.m_280024_(boxLeft, panelTop, boxRight, panelBottom, 0xAA222238, 0xAA111122);
        drawBorder(g, boxLeft, panelTop, boxWidth, panelBottom - panelTop, GOLD_DIM);

        // Owner line / unclaimed line
        String ownerLine = claimed ? "Owner: " + ownerName : "Unclaimed";
        g.m_280137_(this.f_96547_, ownerLine, centerX, panelTop + 8, claimed ? 0xFFFFFF : 0xAAAAAA);

        // Divider under header
        g.m_280656_(boxLeft + 8, boxRight - 8, panelTop + 40 - 10, GOLD_DIM);

        if (componentNames.isEmpty()) {
            g.m_280137_(this.f_96547_, "No components attached", centerX,
                    panelTop + 40 + 4, 0x777777);
        } else {
            for (int i = 0; i < componentNames.size(); i++) {
                // Rows match panelHeight's 24-pixel pitch, with the name on top and its
                // description 10 pixels below.
                int rowY = panelTop + 40 + i * 24;
                g.m_280488_(this.f_96547_, componentNames.get(i), boxLeft + 10, rowY, GOLD_BRIGHT);
                // Descriptions may be missing or shorter than the name list.
                if (i < componentDescriptions.size()) {
                    g.m_280488_(this.f_96547_, componentDescriptions.get(i), boxLeft + 10, rowY + 10, 0xCCCCCC);
                }
            }
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void drawBorder(GuiGraphics g, int x, int y, int width, int height, int color) {
        // Four strips, 1 pixel thick, inside the given rectangle: top, bottom, left and right.
        g.m_280509_(x, y, x + width, y + 1, color);
        g.m_280509_(x, y + height - 1, x + width, y + height, color);
        g.m_280509_(x, y, x + 1, y + height, color);
        g.m_280509_(x + width - 1, y, x + width, y + height, color);
    }
}
