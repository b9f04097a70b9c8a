/*
 * Client screen that fills and empties the enchantment slots of the item in the player's main
 * hand. Initialisation takes a snapshot of the held stack and its slot count, and loads the
 * discovered enchantment ids from the player's sorcery capability. Rendering draws the slots as
 * nodes on spokes around the item and a paged list docked at the right. A left click in the list
 * arms or disarms an id, and a click on a node removes or implants one, changing the stack locally
 * and sending the same edit to the server. The render code and the click code each compute the
 * same layout, so their geometry must change together.
 */
package net.melverio.shadow_slave.client.screen;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.melverio.shadow_slave.capabilities.components.SorceryComponent;
import net.melverio.shadow_slave.capabilities.providers.SorceryComponentProvider;
import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.BonusHelper;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.helpers.RuneSenseHelper;
import net.melverio.shadow_slave.memories.types.AbstractArmorMemory;
import net.melverio.shadow_slave.memories.types.AbstractCurioMemory;
import net.melverio.shadow_slave.memories.types.AbstractItemMemory;
import net.melverio.shadow_slave.memories.types.AbstractWeaponMemory;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SEditMemoryEnchantmentPacket;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The enchanting interface. A web of slot nodes centered around the item held
 * in the player's main hand, with a discovered-enchantments list docked to the
 * right of the screen. Hold an item, arm an enchantment from the list, then
 * click a node to implant it; click an occupied node to remove its enchantment.
 */
public class EnchantScreen extends Screen {

    /**
     * The list panel takes this many pixels at the right edge, and the web is centred in the space
     * left of it.
     */
    private static final int SIDEBAR_WIDTH = 150;
    private static final int SIDEBAR_ROW_HEIGHT = 20;
    /**
     * Only this many rows are drawn at once, and scrollOffset pages through the rest.
     */
    private static final int SIDEBAR_ROWS_PER_PAGE = 8;

    private static final int WEB_ITEM_SCALE = 6;
    /**
     * Distance in pixels from the item centre to the centre of each slot node.
     */
    private static final double WEB_RADIUS = 100.0;
    private static final int WEB_NODE_WIDTH = 96;
    private static final int WEB_NODE_HEIGHT = 20;

    private List<ResourceLocation> discovered = new ArrayList<>();
    private int scrollOffset = 0;
    /**
     * The enchantment id picked from the list and waiting to be implanted, or null when none is
     * picked; it is cleared after a successful implant.
     */
    private ResourceLocation armedEnchantment = null;

    /**
     * A snapshot of the held stack, taken at initialisation; slot edits are applied to this stack
     * object.
     */
    private ItemStack mainHand = ItemStack.f_41583_;
    private int maxEnchantments = 0;

    public EnchantScreen() {
        super(Component.m_237113_("Enchanting"));
    }

    @Override
    protected void m_7856_() {
        this.m_169413_();

        this.m_142416_(Button.m_253074_(Component.m_237113_("✕ Close"), b -> this.m_7379_())
                .m_252794_(this.f_96543_ / 2 - 40, this.f_96544_ - 30)
                .m_253046_(80, 20)
                .m_253136_());

        // With no local player the screen shows an empty stack and the "No item in hand" message.
        Player player = Minecraft.m_91087_().f_91074_;
        this.mainHand = player != null ? player.m_21205_() : ItemStack.f_41583_;

        this.maxEnchantments = 0;
        if (!this.mainHand.m_41619_()) {
            CompoundTag tag = this.mainHand.m_41783_();
            // An explicit ImplantedSoulShards count in the stack tag wins over the memory tier, so
            // a tier-5 memory tagged with 3 has 3 slots. A non-memory item with no tag keeps 0 and
            // shows the no-slots message.
            if (tag != null && tag.m_128441_("ImplantedSoulShards")) {
                this.maxEnchantments = tag.m_128451_("ImplantedSoulShards");
            } else if (MemoryHelper.isMemory(this.mainHand)) {
                Item item = this.mainHand.m_41720_();
                if (item instanceof AbstractArmorMemory) {
                    this.maxEnchantments = ((AbstractArmorMemory) item).getMemoryTier();
                } else if (item instanceof AbstractWeaponMemory) {
                    this.maxEnchantments = ((AbstractWeaponMemory) item).getMemoryTier();
                } else if (item instanceof AbstractCurioMemory) {
                    this.maxEnchantments = ((AbstractCurioMemory) item).getMemoryTier();
                } else if (item instanceof AbstractItemMemory) {
                    this.maxEnchantments = ((AbstractItemMemory) item).getMemoryTier();
                }
            }
        }

        refreshDiscovered();
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
    }

    private void refreshDiscovered() {
        // Clearing first keeps a repeated initialisation from listing each id twice; a missing
        // player or capability leaves the list empty, so the sidebar shows its hint.
        discovered.clear();
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        SorceryComponent sorcery = player.getCapability(SorceryComponentProvider.SORCERY).orElse(null);
        if (sorcery == null) return;
        for (String id : sorcery.getDiscoveredEnchantments()) {
            // Stored ids carry no namespace, so each one is placed under "dots" before registry
            // lookups and list comparisons.
            discovered.add(new ResourceLocation("dots", id));
        }
    }

    private int centerX() {
        // Centre of the area left of the sidebar; at width 480 it is (480 - 150) / 2 = 165.
        return (this.f_96543_ - SIDEBAR_WIDTH) / 2;
    }

    private int centerY() {
        return this.f_96544_ / 2 - 10;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        g.m_280509_(0, 30, this.f_96543_, this.f_96544_ - 40, 0x55000000);

        RuneStyle.drawTitle(g, this.f_96547_, "E N C H A N T", centerX(), 18);

        String webTooltip = renderWeb(g, mouseX, mouseY);
        String sideTooltip = renderSidebar(g, mouseX, mouseY);

        super.m_88315_(g, mouseX, mouseY, partialTick);

        // A node tooltip takes priority over a list tooltip. It is drawn after the widgets so it
        // appears above the buttons.
        String tooltip = webTooltip != null ? webTooltip : sideTooltip;
        if (tooltip != null) {
            g.m_280666_(this.f_96547_, List.of(Component.m_237113_(tooltip)), mouseX, mouseY);
        }
    }

    /** Renders the spoke layout, slot nodes, and the centered item. Returns a contextual tooltip. */
    private String renderWeb(GuiGraphics g, int mouseX, int mouseY) {
        int cx = centerX();
        int cy = centerY();

        if (mainHand.m_41619_()) {
            g.m_280137_(this.f_96547_, "No item in hand.", cx, cy, 0xFF8888);
            return null;
        }

        List<ResourceLocation> currentEnchants = EnchantmentHelper.getMemoryEnchantments(this.mainHand);
        boolean canReadTooltip = RuneSenseHelper.hasRuneSense(Minecraft.m_91087_().f_91074_);

        if (maxEnchantments <= 0) {
            g.m_280137_(this.f_96547_,
                    this.mainHand.m_41786_().getString() + " has no implanted slots to fill.",
                    cx, cy, 0xAAAAAA);
            return null;
        }

        // Translucent backing panel.
        g.m_280509_(cx - 60, cy - 60, cx + 60, cy + 60, 0x33C9A8FF);

        // Spokes - drawn first so they sit under the slot nodes and the item icon.
        for (int i = 0; i < maxEnchantments; i++) {
            double[] pos = nodePosition(cx, cy, i, maxEnchantments);
            // Filled slots are always the first currentEnchants.size() indices, so enchantments
            // appear in list order whichever node was clicked. If the list is longer than
            // maxEnchantments, only the first maxEnchantments entries appear.
            boolean filled = i < currentEnchants.size();
            int lineColor = filled ? 0xFF6FE38A : (armedEnchantment != null ? 0xFFD8B8FF : 0xFF8A5A78);
            drawLine(g, cx, cy, (int) pos[0], (int) pos[1], lineColor);
        }

        // Centered item icon (scaled WEB_ITEM_SCALE x).
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // Translate to the centre, then scale: drawing the 16-pixel icon at (-8, -8) centres it,
        // and at scale 6 it spans 96 pixels, from cy - 48 to cy + 48.
        pose.m_252880_(cx, cy, 0.0F);
        pose.m_85841_(WEB_ITEM_SCALE, WEB_ITEM_SCALE, 1.0F);
        g.m_280480_(this.mainHand, -8, -8);
        pose.m_85849_();

        // Item name below the icon.
        g.m_280653_(this.f_96547_, this.mainHand.m_41786_(), cx,
                cy + 8 * WEB_ITEM_SCALE + 6, 0xFFFFFF);

        // Slot usage summary below the item name.
        int infoY = cy + 8 * WEB_ITEM_SCALE + 18;
        var shardsLine = Component.m_237113_("Soul Shards: ").m_130940_(ChatFormatting.DARK_PURPLE)
                .m_7220_(Component.m_237113_(currentEnchants.size() + " / " + maxEnchantments).m_130940_(ChatFormatting.WHITE));
        g.m_280653_(this.f_96547_, shardsLine, cx, infoY, 0xFFFFFF);

        // Soul Core power bonus line, only shown when non-zero.
        float powerBonus = BonusHelper.getItemBonus(this.mainHand, "general_bonus");
        if (powerBonus > 0f) {
            var powerLine = Component.m_237113_("Soul Core Power: ").m_130940_(ChatFormatting.DARK_PURPLE)
                    .m_7220_(Component.m_237113_("+" + Math.round(powerBonus * 100) + "%").m_130940_(ChatFormatting.LIGHT_PURPLE));
            g.m_280653_(this.f_96547_, powerLine, cx, infoY + 10, 0xFFFFFF);
        }

        // Slot nodes.
        String hoveredTooltip = null;
        for (int i = 0; i < maxEnchantments; i++) {
            boolean filled = i < currentEnchants.size();
            ResourceLocation id = filled ? currentEnchants.get(i) : null;
            AbstractEnchantment instance = id != null ? EnchantmentRegistry.get(id) : null;

            String label = filled
                    ? (instance != null ? instance.getName() : id.m_135815_())
                    : "Empty Slot";

            double[] pos = nodePosition(cx, cy, i, maxEnchantments);
            int nx = (int) pos[0];
            int ny = (int) pos[1];
            int left = nx - WEB_NODE_WIDTH / 2;
            int top = ny - WEB_NODE_HEIGHT / 2;
            int right = left + WEB_NODE_WIDTH;
            int bottom = top + WEB_NODE_HEIGHT;
            // Bounds are inclusive on all four sides. handleSlotClick uses the same test, so the
            // highlighted node is the node that a click hits.
            boolean hovered = mouseX >= left && mouseX <= right && mouseY >= top && mouseY <= bottom;

            int borderColor = filled ? 0xFF6FE38A
                    : (armedEnchantment != null ? (hovered ? 0xFFFFFFFF : 0xFFD8B8FF) : 0xFF8A5A78);
            int fillColor = filled ? 0xCC1A3320 : 0xE6140A20;

            g.m_280509_(left - 2, top - 2, right + 2, bottom + 2, 0x33C9A8FF);
            g.m_280509_(left - 1, top - 1, right + 1, bottom + 1, borderColor);
            g.m_280509_(left, top, right, bottom, fillColor);
            g.m_280137_(this.f_96547_, label, nx, ny - 4, filled ? 0xAAFFAA : 0x999999);

            if (hovered) {
                if (filled) {
                    // Only a player with rune sense sees the description of a registered
                    // enchantment. Everyone else sees the action that a click performs.
                    hoveredTooltip = (canReadTooltip && instance != null) ? instance.getDescription()
                            : "Click to remove this enchantment.";
                } else {
                    hoveredTooltip = armedEnchantment != null
                            ? "Click to implant the armed enchantment here."
                            : "Select a discovered enchantment first.";
                }
            }
        }
        return hoveredTooltip;
    }

    private double[] nodePosition(int cx, int cy, int index, int count) {
        // Spoke 0 sits straight up; subsequent spokes go clockwise.
        double angle = (2.0 * Math.PI * index) / count - Math.PI / 2;
        return new double[] { cx + Math.cos(angle) * WEB_RADIUS, cy + Math.sin(angle) * WEB_RADIUS };
    }

    /** Draws a line as a series of small filled squares, one per step along the longer axis. */
    private void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        // Stepping along the longer axis places one point in each pixel column or row, so the line
        // has no gaps. Equal endpoints return early, which avoids dividing by zero.
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        if (steps == 0) return;
        for (int i = 0; i <= steps; i++) {
            // Integer division truncates, so each point lies on or just short of the exact line.
            // Each point is drawn as a 2×2 square.
            int px = x1 + (dx * i) / steps;
            int py = y1 + (dy * i) / steps;
            g.m_280509_(px - 1, py - 1, px + 1, py + 1, color);
        }
    }

    private int sidebarX() {
        return this.f_96543_ - SIDEBAR_WIDTH;
    }

    /** Renders the discovered-enchantments list. Returns a contextual tooltip if hovered. */
    private String renderSidebar(GuiGraphics g, int mouseX, int mouseY) {
        int x = sidebarX();
        int y = 40;
        // The panel is 10 pixels narrower than SIDEBAR_WIDTH, which leaves a margin at the screen
        // edge; handleSidebarClick uses the same width.
        int w = SIDEBAR_WIDTH - 10;
        int h = this.f_96544_ - 88;

        g.m_280509_(x - 2, y - 2, x + w + 2, y + h + 2, 0x33C9A8FF);
        g.m_280509_(x, y, x + w, y + h, 0xE6140A20);
        g.m_280137_(this.f_96547_, "Discovered", x + w / 2, y + 4, 0xFFD8B8FF);

        List<ResourceLocation> currentEnchants = EnchantmentHelper.getMemoryEnchantments(this.mainHand);
        boolean canReadTooltip = RuneSenseHelper.hasRuneSense(Minecraft.m_91087_().f_91074_);

        if (discovered.isEmpty()) {
            g.m_280554_(this.f_96547_,
                    Component.m_237113_("Study a memory's enchantments first.").m_130940_(ChatFormatting.GRAY),
                    x + 6, y + 20, w - 12, 0xFFFFFF);
            return null;
        }

        String hoveredTooltip = null;
        // Rows start 18 pixels below the panel top, and each is SIDEBAR_ROW_HEIGHT apart with an
        // 18-pixel active band. With scrollOffset 3, entries 3 through 10 are shown.
        int rowY = y + 18;
        for (int i = 0; i < SIDEBAR_ROWS_PER_PAGE; i++) {
            int idx = scrollOffset + i;
            if (idx >= discovered.size()) break;

            ResourceLocation enchantmentId = discovered.get(idx);
            AbstractEnchantment instance = EnchantmentRegistry.get(enchantmentId);
            String label = instance != null ? instance.getName() : enchantmentId.m_135815_();
            boolean isArmed = enchantmentId.equals(armedEnchantment);
            // An id already on the item is drawn green, but it can still be armed.
            boolean alreadyImplanted = currentEnchants.contains(enchantmentId);
            boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= rowY && mouseY <= rowY + SIDEBAR_ROW_HEIGHT - 2;

            if (isArmed) {
                g.m_280509_(x, rowY, x + w, rowY + SIDEBAR_ROW_HEIGHT - 2, 0x445A3D8A);
            } else if (hovered) {
                g.m_280509_(x, rowY, x + w, rowY + SIDEBAR_ROW_HEIGHT - 2, 0x22FFFFFF);
            }

            int textColor = alreadyImplanted ? 0xAAFFAA : 0xFFFFFF;
            g.m_280056_(this.f_96547_, label, x + 4, rowY + 5, textColor, false);

            if (hovered) {
                hoveredTooltip = (canReadTooltip && instance != null)
                        ? instance.getDescription()
                        : (isArmed ? "Click to un-arm." : "Click to arm - then click a slot to implant it.");
            }
            rowY += SIDEBAR_ROW_HEIGHT;
        }
        return hoveredTooltip;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double amount) {
        // The wheel scrolls the list only when the pointer is at or right of the sidebar's left
        // edge. Scrolling stops when the last entry is on the last row: with 10 ids, offsets run
        // from 0 to 2.
        if (mouseX >= sidebarX()) {
            if (amount > 0 && scrollOffset > 0) {
                scrollOffset--;
                return true;
            }
            if (amount < 0 && scrollOffset + SIDEBAR_ROWS_PER_PAGE < discovered.size()) {
                scrollOffset++;
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, amount);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button acts. The list is tested before the web, and a handled click
        // returns true without reaching the widgets.
        if (button == 0) {
            if (handleSidebarClick(mouseX, mouseY)) return true;
            if (handleSlotClick(mouseX, mouseY)) return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private boolean handleSidebarClick(double mouseX, double mouseY) {
        int x = sidebarX();
        int y = 40;
        int w = SIDEBAR_WIDTH - 10;

        // Only the horizontal bound is checked here. Vertical hits come from the row bands below,
        // which match renderSidebar's row layout.
        if (mouseX < x || mouseX > x + w) return false;

        int rowY = y + 18;
        for (int i = 0; i < SIDEBAR_ROWS_PER_PAGE; i++) {
            int idx = scrollOffset + i;
            if (idx >= discovered.size()) break;
            if (mouseY >= rowY && mouseY <= rowY + SIDEBAR_ROW_HEIGHT - 2) {
                ResourceLocation enchantmentId = discovered.get(idx);
                // Clicking the armed row again disarms it, and clicking another row replaces the
                // armed id.
                armedEnchantment = enchantmentId.equals(armedEnchantment) ? null : enchantmentId;
                return true;
            }
            rowY += SIDEBAR_ROW_HEIGHT;
        }
        return false;
    }

    private boolean handleSlotClick(double mouseX, double mouseY) {
        if (this.mainHand.m_41619_() || maxEnchantments <= 0) return false;

        int cx = centerX();
        int cy = centerY();
        // Nodes are tested in index order and the first hit wins. With many slots, 96-pixel nodes
        // on a 100-pixel radius can overlap, and the lower index then takes the click.
        for (int i = 0; i < maxEnchantments; i++) {
            double[] pos = nodePosition(cx, cy, i, maxEnchantments);
            int left = (int) pos[0] - WEB_NODE_WIDTH / 2;
            int top = (int) pos[1] - WEB_NODE_HEIGHT / 2;
            if (mouseX < left || mouseX > left + WEB_NODE_WIDTH) continue;
            if (mouseY < top || mouseY > top + WEB_NODE_HEIGHT) continue;

            handleSlotAction(i);
            // Any node hit consumes the click, even when handleSlotAction does nothing because the
            // slot is empty and no id is armed.
            return true;
        }
        return false;
    }

    private void handleSlotAction(int slotIndex) {
        // The list is read again at click time, so the slot index maps to the item's current
        // enchantments.
        List<ResourceLocation> currentEnchants = EnchantmentHelper.getMemoryEnchantments(this.mainHand);
        if (slotIndex < currentEnchants.size()) {
            // Removing an entry shifts later enchantments down one slot. The packet carries the
            // same id with false, so the server applies the same edit.
            EnchantmentHelper.removeMemoryEnchantment(this.mainHand, currentEnchants.get(slotIndex));
            DawnNetwork.sendToServer(new C2SEditMemoryEnchantmentPacket(currentEnchants.get(slotIndex), false));
        } else if (armedEnchantment != null) {
            // Any empty node appends the armed id to the end of the list rather than at the
            // clicked index. Disarming afterwards means each implant needs a fresh pick.
            EnchantmentHelper.addMemoryEnchantment(this.mainHand, armedEnchantment);
            DawnNetwork.sendToServer(new C2SEditMemoryEnchantmentPacket(armedEnchantment, true));
            armedEnchantment = null;
        }
    }
}
