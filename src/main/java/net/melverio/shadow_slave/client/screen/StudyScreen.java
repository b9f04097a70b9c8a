/*
 * Draws the enchantments of the memory in the player's main hand as labelled nodes on a circle
 * around a large rendering of that item, and sends a study request when a node is clicked.
 * mainHand is read in m_7856_, so drawing and click handling both use that stack until m_7856_
 * runs again. renderWeb and handleWebClick use the same center and nodePosition, so a click hits
 * the node drawn under it. Studied status comes from the player's SorceryComponent through the
 * registry. handleStudyClick checks Rune Sense and studied status again before any packet is sent.
 */
package net.melverio.shadow_slave.client.screen;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.melverio.shadow_slave.capabilities.components.SorceryComponent;
import net.melverio.shadow_slave.capabilities.providers.SorceryComponentProvider;
import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.helpers.RuneSenseHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SStudyMemoryPacket;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Rune web screen. Shows the held memory's enchantments as nodes connected to a central
 * item hub. Studied and unstudied nodes are drawn in different colors, and all of them
 * are dimmed without Rune Sense. Clicking an unstudied node sends a study request to the server.
 */
public class StudyScreen extends Screen {

    /**
     * At scale 6 the 16-pixel item becomes a 96-pixel hub; nodes sit WEB_RADIUS px from the hub
     * center.
     */
    private static final int   WEB_ITEM_SCALE  = 6;
    private static final double WEB_RADIUS      = 110.0;

    /**
     * Node boxes are 100 by 20, so at a radius of 110 neighbouring nodes can overlap when the
     * memory has many enchantments.
     */
    private static final int WEB_NODE_WIDTH  = 100;
    private static final int WEB_NODE_HEIGHT = 20;

    /**
     * Empty until m_7856_ runs, and read there again on each later call.
     */
    private ItemStack mainHand   = ItemStack.f_41583_;
    /**
     * Makes the open sound play once even if m_7856_ runs several times.
     */
    private boolean openSoundPlayed = false;

    public StudyScreen() {
        super(Component.m_237113_("Study"));
    }

    @Override
    protected void m_7856_() {
        if (!openSoundPlayed) {
            openSoundPlayed = true;
            Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119752_(SoundEvents.f_11713_, 1.0f));
        }
        this.m_169413_();

        this.m_142416_(Button.m_253074_(
            Component.m_237113_("✕ Close"), b -> m_7379_())
            .m_252794_(f_96543_ / 2 - 40, f_96544_ - 30).m_253046_(80, 20).m_253136_());

        Player player = Minecraft.m_91087_().f_91074_;
        // With no player, the stack stays empty and the web shows the "hold a memory" hint.
        mainHand = player != null ? player.m_21205_() : ItemStack.f_41583_;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Painted in this order: background, then the web, then super, which draws the close
        // button on top.
        this.m_280273_(guiGraphics);
        renderWeb(guiGraphics, mouseX, mouseY);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    // ── Web view ──────────────────────────────────────────────────────────────

    private void renderWeb(GuiGraphics g, int mouseX, int mouseY) {
        // A dark strip from y = 30 down to 40 px above the bottom, which leaves room for the title
        // and the close button.
        g.m_280509_(0, 30, this.f_96543_, this.f_96544_ - 40, 0x55000000);
        RuneStyle.drawTitle(g, this.f_96547_, "S T U D Y", this.f_96543_ / 2, 18);

        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        if (mainHand.m_41619_() || !MemoryHelper.isProtectedMemory(mainHand)) {
            g.m_280137_(this.f_96547_, "Hold a memory in your hand to study it.",
                this.f_96543_ / 2, this.f_96544_ / 2, 0xAAAAAA);
            return;
        }

        List<ResourceLocation> enchantIds = EnchantmentHelper.getMemoryEnchantments(mainHand);
        if (enchantIds.isEmpty()) {
            g.m_280137_(this.f_96547_, mainHand.m_41786_().getString() + " has no enchantments to study.",
                this.f_96543_ / 2, this.f_96544_ / 2, 0xAAAAAA);
            return;
        }

        boolean runeSense = RuneSenseHelper.hasRuneSense(player);
        var sorcery = player.getCapability(SorceryComponentProvider.SORCERY).orElse(null);

        int cx    = this.f_96543_ / 2;
        // The hub sits 10 px above the screen center; handleWebClick repeats this offset so its
        // hit boxes match the drawn nodes.
        int cy    = this.f_96544_ / 2 - 10;
        int count = enchantIds.size();
        // Glow behind the hub
        g.m_280509_(cx - 60, cy - 60, cx + 60, cy + 60, RuneStyle.GLOW);

        // Draw connection lines from hub to each node
        for (int i = 0; i < count; i++) {
            // Lines are drawn before the hub and nodes so those cover the line ends.
            double[] pos = nodePosition(cx, cy, i, count);
            boolean studied = isStudied(sorcery, enchantIds.get(i));
            // Without Rune Sense every line uses the locked color; otherwise studied lines are
            // green and the rest bright.
            int lineColor = !runeSense ? 0xFF8A5A78 : (studied ? 0xFF6FE38A : 0xFFD8B8FF);
            drawLine(g, cx, cy, (int)pos[0], (int)pos[1], lineColor);
        }

        // Hub: the memory item rendered large
        PoseStack pose = g.m_280168_();
        // Push, move to the hub center, scale, draw the item at -8,-8, then pop. At scale 6 that
        // offset becomes -48, which centers the 96-pixel item on cx, cy, and popping keeps the
        // scale off later drawing.
        pose.m_85836_();
        pose.m_252880_(cx, cy, 0);
        pose.m_85841_(WEB_ITEM_SCALE, WEB_ITEM_SCALE, 1f);
        g.m_280480_(mainHand, -8, -8);
        pose.m_85849_();
        // The name goes below the scaled item: 8 × 6 + 6 = 54 px under the hub center.
        g.m_280653_(this.f_96547_, mainHand.m_41786_(), cx, cy + 8 * WEB_ITEM_SCALE + 6, 0xFFFFFF);

        // Enchantment nodes on the web
        String hoveredTooltip = null;
        for (int i = 0; i < count; i++) {
            ResourceLocation id = enchantIds.get(i);
            AbstractEnchantment enchantment = EnchantmentRegistry.get(id);
            // An id missing from the registry is still drawn, labelled with its m_135815_ text.
            String name = enchantment != null ? enchantment.getName() : id.m_135815_();
            boolean studied = isStudied(sorcery, id);

            double[] pos = nodePosition(cx, cy, i, count);
            int nx = (int) pos[0];
            int ny = (int) pos[1];
            int nodeX = nx - WEB_NODE_WIDTH / 2;
            int nodeY = ny - WEB_NODE_HEIGHT / 2;
            // The inclusive bounds match the test in handleWebClick.
            boolean hovered = mouseX >= nodeX && mouseX <= nodeX + WEB_NODE_WIDTH
                           && mouseY >= nodeY && mouseY <= nodeY + WEB_NODE_HEIGHT;

            // Border priority: no Rune Sense gives the locked color, then studied gives green,
            // then hover gives white, and anything else is bright.
            int border = !runeSense ? 0xFF8A5A78 : (studied ? 0xFF6FE38A : (hovered ? 0xFFFFFFFF : 0xFFD8B8FF));
            // The fill depends only on studied status, so the green tint shows even without Rune
            // Sense.
            int fill   = studied ? 0xCC1A3320 : 0xE6140A20;

            g.m_280509_(nodeX - 2, nodeY - 2, nodeX + WEB_NODE_WIDTH + 2, nodeY + WEB_NODE_HEIGHT + 2, RuneStyle.GLOW);
            g.m_280509_(nodeX - 1, nodeY - 1, nodeX + WEB_NODE_WIDTH + 1, nodeY + WEB_NODE_HEIGHT + 1, border);
            g.m_280509_(nodeX,     nodeY,     nodeX + WEB_NODE_WIDTH,     nodeY + WEB_NODE_HEIGHT,     fill);
            g.m_280137_(this.f_96547_, name, nx, ny - 4, studied ? 0xAAFFAA : 0xFFFFFF);

            // Only one tooltip is kept; where node boxes overlap, the node with the higher index
            // sets it.
            if (hovered) {
                if (!runeSense)      hoveredTooltip = "Requires Rune Sense to study.";
                else if (studied)    hoveredTooltip = enchantment != null ? enchantment.getDescription() : "Already studied.";
                else                 hoveredTooltip = "Click to study.";
            }
        }

        // The tooltip is drawn after all nodes so it sits above them.
        if (hoveredTooltip != null) {
            g.m_280666_(this.f_96547_, List.of(Component.m_237113_(hoveredTooltip)), mouseX, mouseY);
        }
    }

    private double[] nodePosition(int cx, int cy, int index, int count) {
        // Same layout as the memory wheel: index 0 at the top, then clockwise. For example, with 3
        // nodes, i = 1 gives 2π/3 - π/2 = π/6, which is lower right.
        double angle = (2 * Math.PI * index / count) - Math.PI / 2;
        return new double[]{ cx + Math.cos(angle) * WEB_RADIUS, cy + Math.sin(angle) * WEB_RADIUS };
    }

    private boolean isStudied(SorceryComponent sorcery,
                               ResourceLocation enchantmentId) {
        // Without the capability nothing counts as studied; an unregistered id is also never
        // studied.
        if (sorcery == null) return false;
        AbstractEnchantment e = EnchantmentRegistry.get(enchantmentId);
        return e != null && sorcery.hasDiscoveredEnchantment(e);
    }

    /** Draws a line using small filled rectangles. */
    private void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        // steps is the longer axis, so each unit along that axis gets one 2×2 square. For example,
        // from (0,0) to (10,4), steps is 10 and step 5 gives (5,2) by integer division.
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        // A zero-length line draws nothing and avoids dividing by zero.
        if (steps == 0) return;
        for (int step = 0; step <= steps; step++) {
            int x = x1 + dx * step / steps;
            int y = y1 + dy * step / steps;
            g.m_280509_(x - 1, y - 1, x + 1, y + 1, color);
        }
    }

    // ── Input ────────────────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The web is checked before super, so a left click on a node is consumed even where it
        // overlaps a button; other buttons and misses fall through to super.
        if (button == 0 && handleWebClick(mouseX, mouseY)) return true;
        return super.m_6375_(mouseX, mouseY, button);
    }

    private boolean handleWebClick(double mouseX, double mouseY) {
        // Repeats renderWeb's stack guards so clicks only count while nodes are actually drawn.
        if (mainHand.m_41619_() || !MemoryHelper.isProtectedMemory(mainHand))
            return false;
        List<ResourceLocation> enchantIds = EnchantmentHelper.getMemoryEnchantments(mainHand);
        int count = enchantIds.size();
        if (count == 0) return false;

        int cx = this.f_96543_ / 2;
        // Same center offset as renderWeb.
        int cy = this.f_96544_ / 2 - 10;

        for (int i = 0; i < count; i++) {
            double[] pos = nodePosition(cx, cy, i, count);
            int nx = (int) pos[0] - WEB_NODE_WIDTH  / 2;
            int ny = (int) pos[1] - WEB_NODE_HEIGHT / 2;
            if (mouseX >= nx && mouseX <= nx + WEB_NODE_WIDTH
             && mouseY >= ny && mouseY <= ny + WEB_NODE_HEIGHT) {
                handleStudyClick(enchantIds.get(i));
                return true;
            }
        }
        return false;
    }

    private void handleStudyClick(ResourceLocation enchantmentId) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // Rune Sense is checked again here because a click can come from any node, not only the
        // ones drawn as clickable; a missing sense shows a gray message through m_5661_ and sends
        // nothing.
        if (!RuneSenseHelper.hasRuneSense(player)) {
            player.m_5661_(
                Component.m_237113_("You lack the Rune Sense to study this enchantment.")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        var sorcery = player.getCapability(SorceryComponentProvider.SORCERY).orElse(null);
        if (isStudied(sorcery, enchantmentId)) {
            player.m_5661_(
                Component.m_237113_("You already understand this working.")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        // Only the request is sent; the local SorceryComponent is not changed here, so the node
        // keeps its unstudied look until that component reports the enchantment. The sound plays
        // right away, whatever comes of the request.
        DawnNetwork.sendToServer(new C2SStudyMemoryPacket(mainHand, enchantmentId));
        player.m_5496_(SoundEvents.f_11871_, 1.0f, 1.0f);
    }

}
