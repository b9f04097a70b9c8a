package net.melverio.shadow_slave.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.entities.echo.EchoTemplate;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.helpers.MiscHelper;
import net.melverio.shadow_slave.helpers.RuneSenseHelper;
import net.melverio.shadow_slave.registry.AttributeRegistry;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The rune sheet. One floating panel lists the player's stats as
 * left-justified "Label: value." lines, with memories, echoes and attributes
 * as comma-separated inline runs; hover any entry for its tooltip. The panel
 * grows and shrinks to fit its contents.
 */
public class RuneScreen extends Screen {

    /**
     * Colours are ARGB. The gold pair and the panel fill carry explicit alpha, so they draw as
     * intended.
     */
    private static final int GOLD_BRIGHT = 0xFFF7DE8A;
    private static final int GOLD_DIM = 0xFF8A6E1A;
    private static final int PANEL_BG = 0xE614110A;
    private static final int PANEL_WIDTH = 300;
    /**
     * Placeholder for a missing value. Rows whose value is exactly this string get no trailing
     * dot.
     */
    private static final String EMPTY = "—";

    /** Set while drawing the sheet when the cursor is over a memory name; read in render(). */
    private ItemStack hoveredMemory = ItemStack.f_41583_;
    /**
     * Like hoveredMemory, these are cleared at the start of every frame and set only during the
     * paint pass.
     */
    private AbstractAttribute hoveredAttribute = null;
    private EchoTemplate hoveredEcho = null;
    /** Generic described-entry tooltip (innate ability, flaw): header + description. */
    private String hoveredDescribedTitle = null;
    private String hoveredDescribedText = null;

    public RuneScreen() {
        super(Component.m_237113_("Runes"));
    }

    @Override
    protected void m_7856_() {
        // Init runs again when the screen is resized, so widgets are cleared first to avoid
        // stacking a second Close button.
        this.m_169413_();

        // The 120px-wide button is centred by offsetting half its width (60) and sits 30px above
        // the bottom edge.
        this.m_142416_(
                Button.m_253074_(Component.m_237113_("✕ Close"), b -> this.m_7379_())
                        .m_252794_(this.f_96543_ / 2 - 60, this.f_96544_ - 30)
                        .m_253046_(120, 20)
                        .m_253136_());
    }

    /** The game does not pause while this screen is open. */
    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Background first, so everything after draws on top of it.
        this.m_280273_(g);

        Player player = Minecraft.m_91087_().f_91074_;
        // With no local player there is nothing to read, so only the background and widgets are
        // drawn.
        if (player == null) {
            super.m_88315_(g, mouseX, mouseY, partialTick);
            return;
        }

        // Centres the fixed-width panel. For example, a 480px-wide screen gives panelX = 240 - 150
        // = 90.
        int panelX = this.f_96543_ / 2 - PANEL_WIDTH / 2;
        int panelY = 24;
        int panelW = PANEL_WIDTH;

        // Hover state is rebuilt every frame. Without this reset, a tooltip would stay up after
        // the cursor leaves its entry.
        this.hoveredMemory = ItemStack.f_41583_;
        this.hoveredAttribute = null;
        this.hoveredEcho = null;
        this.hoveredDescribedTitle = null;
        this.hoveredDescribedText = null;

        this.drawTitle(g, panelX, panelY, panelW);
        // The sheet starts 30px below the title, clearing the title text and its underline at y +
        // 12.
        this.drawSheet(g, player, panelX, panelY + 30, panelW, mouseX, mouseY);

        // Only one tooltip per frame, in this priority: memory, attribute, echo, then described
        // entry.
        if (!this.hoveredMemory.m_41619_()) {
            this.renderMemoryTooltip(g, this.hoveredMemory, mouseX, mouseY);
        } else if (this.hoveredAttribute != null) {
            this.renderAttributeTooltip(g, this.hoveredAttribute, mouseX, mouseY);
        } else if (this.hoveredEcho != null) {
            this.renderEchoTooltip(g, this.hoveredEcho, mouseX, mouseY);
        } else if (this.hoveredDescribedText != null) {
            this.renderDescribedTooltip(g, this.hoveredDescribedTitle, this.hoveredDescribedText, mouseX, mouseY);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void drawTitle(GuiGraphics g, int x, int y, int w) {
        Font font = this.f_96547_;
        String title = "R U N E S";
        int cx = x + w / 2;
        // The dim copy one pixel below the bright one gives the title a drop-shadow look.
        g.m_280137_(font, title, cx, y, GOLD_DIM);
        g.m_280137_(font, title, cx, y - 1, GOLD_BRIGHT);

        int lineY = y + 12;
        g.m_280509_(x, lineY, x + w, lineY + 1, GOLD_DIM);
        // A 40px bright segment centred on the dim 1px rule.
        g.m_280509_(x + w / 2 - 20, lineY, x + w / 2 + 20, lineY + 1, GOLD_BRIGHT);
    }

    /**
     * Draws the body as one left-justified "Label: value" sequence, followed
     * by the soul bars. Runs twice: a measure pass (draw flags false) to
     * compute the whole panel height, then a paint pass once the glow frame is
     * drawn behind the text. The running {@code lineY} starts 8px below the
     * panel's top and the last bar ends 4px above its bottom.
     */
    private void drawSheet(GuiGraphics g, Player player, int x, int y, int w, int mouseX, int mouseY) {
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        boolean hasAspect = aspect != null && aspect.isAwakened();

        // Until the aspect is awakened, the rank shows as Aspirant rather than the placeholder.
        String rank = hasAspect && aspect.getAspectRank() != null
                ? String.valueOf(aspect.getAspectRank().getSoulRank())
                : String.valueOf(AbstractAspectRank.SoulRank.Aspirant);
        String aspectRankValue = hasAspect && aspect.getRolledAspectRank() != null
                ? String.valueOf(aspect.getRolledAspectRank())
                : EMPTY;
        String aspectName = aspect != null ? aspect.getAspectName() : EMPTY;
        Component aspectDescription = hasAspect && aspect.getAspectRank() != null
                ? Component.m_237115_(aspect.getAspectRank().getElement().getDescriptionTranslationKey())
                : Component.m_237119_();

        String trueName = hasAspect && aspect.hasTrueName() ? aspect.getTrueName() : EMPTY;

        List<Line> beforeMemories = List.of(
                new Line("Name", player.m_7755_().getString(), false),
                new Line("True Name", trueName, false),
                new Line("Rank", rank, true),
                new Line("Aspect Rank", aspectRankValue, false));

        List<Line> afterMemories = List.of(
                new Line("Aspect", "[" + aspectName + "]", true),
                new Line("Aspect Description", "[" + aspectDescription.getString() + "]", false));

        var core = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        // Without a soul core everything reads as empty or zero, and the bars below show empty
        // tracks.
        List<ItemStack> memories = core != null ? core.getMemories() : List.of();
        double essence = core != null ? core.getSoulEssence() : 0.0;
        double maxEssence = core != null ? core.getMaxSoulEssence() : 0.0;
        // A zero maximum would divide by zero, so the fraction falls back to 0 and the text to the
        // placeholder.
        double essenceFraction = maxEssence > 0.0 ? essence / maxEssence : 0.0;
        // Values are truncated, not rounded. For example, 12.7 of 40.0 reads "12/40".
        String essenceText = maxEssence > 0.0
                ? (int) essence + "/" + (int) maxEssence
                : EMPTY;
        double maxSat = core != null ? core.getMaxSoulSaturation() : 0.0;
        double sat = core != null ? core.getSoulSaturation() : 0.0;
        double satFraction = maxSat > 0.0 ? sat / maxSat : 0.0;
        // The label uses the component's own percentage, while the bar uses sat / maxSat.
        String satText = (core != null ? (int) core.getSoulSaturationPercentage() : 0) + "%";

        // 8px of padding on each side. With PANEL_WIDTH 300 the text column is 284px wide.
        int textW = w - 16;
        int textX = x + 8;

        // Measure pass (draw flags false) totals the panel height without drawing.
        int totalH = 8; // padding above the first row
        // This loop must add exactly what drawLine advances (optional 2px gap, then max(wrap
        // height, font height) + 3). Otherwise the frame and the text drift apart.
        for (Line l : beforeMemories) {
            if (l.gapBefore()) totalH += 2;
            totalH += Math.max(lineHeight(l, textW), this.f_96547_.f_92713_) + 3;
        }
        // Must match the 2px added after the identity rows in the paint pass.
        totalH += 2; // gap after identity
        // The list renderers return heights relative to y, so measuring at y = 0 gives the same
        // value the paint pass will add.
        totalH += renderMemoriesLine(g, memories, textX, 0, textW, mouseX, mouseY, false);
        totalH += renderEchoesLine(g, player, textX, 0, textW, mouseX, mouseY, false);
        totalH += renderAttributesLine(g, player, textX, 0, textW, mouseX, mouseY, false);
        for (Line l : afterMemories) {
            if (l.gapBefore()) totalH += 2;
            totalH += Math.max(lineHeight(l, textW), this.f_96547_.f_92713_) + 3;
        }
        totalH += renderFlawLine(g, aspect, textX, 0, textW, mouseX, mouseY, false);
        totalH += renderInnateAbilityLine(g, aspect, textX, 0, textW, mouseX, mouseY, false);
        totalH += 2; // gap before the bars
        totalH += renderStatBar(textX, 0, textW, "Soul Essence", essenceText, essenceFraction, false, g, mouseX, mouseY);
        totalH += renderStatBar(textX, 0, textW, "Saturation", satText, satFraction, false, g, mouseX, mouseY);
        totalH += 4; // bottom padding

        // The frame is drawn between the two passes so it sits behind the text but is already
        // sized to fit it.
        drawGlowPanel(g, x, y, w, totalH);

        // Paint pass draws the text (and bars) over the frame.
        int lineY = y + 8;
        for (Line l : beforeMemories) {
            if (l.gapBefore()) lineY += 2;
            lineY = drawLine(g, textX, lineY, textW, l.label(), l.value());
        }
        lineY += 2;
        lineY += renderMemoriesLine(g, memories, textX, lineY, textW, mouseX, mouseY, true);
        lineY += renderEchoesLine(g, player, textX, lineY, textW, mouseX, mouseY, true);
        lineY += renderAttributesLine(g, player, textX, lineY, textW, mouseX, mouseY, true);
        for (Line l : afterMemories) {
            if (l.gapBefore()) lineY += 2;
            lineY = drawLine(g, textX, lineY, textW, l.label(), l.value());
        }
        lineY += renderFlawLine(g, aspect, textX, lineY, textW, mouseX, mouseY, true);
        lineY += renderInnateAbilityLine(g, aspect, textX, lineY, textW, mouseX, mouseY, true);
        lineY += 2; // gap before the bars
        lineY += renderStatBar(textX, lineY, textW, "Soul Essence", essenceText, essenceFraction, true, g, mouseX, mouseY);
        lineY += renderStatBar(textX, lineY, textW, "Saturation", satText, satFraction, true, g, mouseX, mouseY);
    }

    /**
     * Draws one labeled resource bar: a gold "Label: value." line, then a bar
     * under it with a gold fill whose width tracks {@code fraction}.
     * Returns the row's height; when {@code draw} is false only the height is
     * measured.
     */
    private int renderStatBar(int x, int y, int w, String label, String valueText, double fraction,
            boolean draw, GuiGraphics g, int mouseX, int mouseY) {
        if (draw) {
            Component component = Component.m_237113_(label + ": ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_(valueText + ".").m_130940_(ChatFormatting.WHITE));
            // The base colour is overridden by the gold and white styles on the component.
            g.m_280614_(this.f_96547_, component, x, y, 0xFFFFFF, false);
        }

        // The bar sits 2px below the label's text line.
        int barY = y + this.f_96547_.f_92713_ + 2;
        if (draw) {
            drawBar(g, x, barY, w, fraction);
        }

        // Must equal the space the row takes when drawn. For a 9px font: 9 + 2 + 6 + 4 = 21.
        return this.f_96547_.f_92713_ + 2 + BAR_HEIGHT + 4;
    }

    private static final int BAR_HEIGHT = 6;
    /** Dark, mostly opaque track behind the fill. */
    private static final int BAR_TRACK = 0xCC1A1408;
    /** Faint gold outer glow framing the border. */
    private static final int BAR_GLOW = 0x33C9A227;
    /** Pale sheen across the top of the filled part. */
    private static final int BAR_SHEEN = 0xFFFFF3C4;

    /**
     * Draws a compact gold bar: a faint outer glow, a 1px gold border, a dark
     * track, a gold gradient fill and a pale sheen over the top of the fill.
     */
    private void drawBar(GuiGraphics g, int x, int y, int w, double fraction) {
        // Out-of-range fractions are clamped, e.g. 1.3 draws a full bar and -0.2 an empty one.
        double clamped = Math.max(0.0, Math.min(1.0, fraction));

        // Layers go from outside in: 2px glow, 1px border, then the track, each drawn over the
        // previous one.
        g.m_280509_(x - 2, y - 2, x + w + 2, y + BAR_HEIGHT + 2, BAR_GLOW);
        g.m_280509_(x - 1, y - 1, x + w + 1, y + BAR_HEIGHT + 1, GOLD_DIM);
        g.m_280509_(x, y, x + w, y + BAR_HEIGHT, BAR_TRACK);

        // For example, w = 284 at 0.5 gives fillW = 142.
        int fillW = (int) Math.round(w * clamped);
        // Skips the fill and sheen when nothing would be filled, e.g. a fraction under about 0.002
        // at 284px.
        if (fillW > 0) {
            g.m_280024_(x, y, x + fillW, y + BAR_HEIGHT, GOLD_BRIGHT, GOLD_DIM);
            g.m_280509_(x, y, x + fillW, y + 1, BAR_SHEEN);
        }
    }

    /**
     * gapBefore adds 2px above the row in both passes.
     */
    private record Line(String label, String value, boolean gapBefore) {}

    /** A line's wrapped height at width {@code w}; empty values get no trailing dot. */
    private int lineHeight(Line line, int w) {
        // Must build the same string drawLine wraps, or the measured height will not match the
        // drawn one.
        String text = line.label() + ": " + line.value() + (EMPTY.equals(line.value()) ? "" : ".");
        return this.f_96547_.m_92920_(text, w);
    }

    private int drawLine(GuiGraphics g, int x, int y, int w, String label, String value) {
        String tail = EMPTY.equals(value) ? "" : ".";
        Component component = Component.m_237113_(label + ": ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_(value + tail).m_130940_(ChatFormatting.WHITE));
        int height = this.f_96547_.m_92920_(label + ": " + value + tail, w);
        g.m_280554_(this.f_96547_, component, x, y, w, 0xFFFFFF);
        // Every row takes at least one font line, then 3px of spacing.
        return y + Math.max(height, this.f_96547_.f_92713_) + 3;
    }

    /**
     * Renders the "Memories: [a], [b]." listing inline, wrapping when the names
     * outgrow the panel. Returns the block's height; when {@code paint} is
     * false only the height is measured.
     */
    private int renderMemoriesLine(GuiGraphics g, List<ItemStack> memories, int x, int y, int w, int mouseX,
            int mouseY, boolean paint) {
        String prefix = "Memories: ";
        int prefixW = this.f_96547_.m_92895_(prefix);
        // Rows in the inline lists are 2px taller than the font.
        int lineH = this.f_96547_.f_92713_ + 2;

        if (paint) {
            g.m_280614_(this.f_96547_, Component.m_237113_(prefix).m_130940_(ChatFormatting.GOLD), x, y, 0xFFFFFF, false);
        }

        // An empty list still takes one row, showing the placeholder after the prefix.
        if (memories.isEmpty()) {
            if (paint) {
                g.m_280056_(this.f_96547_, EMPTY, x + prefixW, y, 0xFFFFFF, false);
            }
            return lineH + 3;
        }

        int top = y;
        int px = x + prefixW;
        int py = y;

        for (int i = 0; i < memories.size(); i++) {
            ItemStack memory = memories.get(i);
            // Every entry but the last is followed by ", "; the last ends the sentence with ".".
            String text = "[" + memory.m_41786_().getString() + "]" + (i < memories.size() - 1 ? ", " : ".");
            int segW = this.f_96547_.m_92895_(text);

            // Wraps only when something already sits on the row, so the first entry always stays
            // beside the prefix even if it is too wide. Wrapped rows start at x, under the prefix.
            if (px > x + prefixW && px + segW > x + w) {
                px = x;
                py += lineH;
            }

            if (paint) {
                // Bounds are inclusive and each box reaches lineH below its row. On a shared edge
                // the later entry overwrites hoveredMemory.
                boolean hovered = mouseX >= px && mouseX <= px + segW && mouseY >= py && mouseY <= py + lineH;
                int color = hovered ? GOLD_BRIGHT : 0xFFFFFF;
                g.m_280056_(this.f_96547_, text, px, py, color, false);

                if (hovered) {
                    this.hoveredMemory = memory;
                }
            }

            px += segW;
        }

        // Height grows by lineH per wrapped row. For example, two rows with a 9px font give 11 +
        // 11 + 3 = 25.
        return (py - top) + lineH + 3;
    }

    /**
     * Renders the "Attributes: [a], [b]." listing: inline, hover for tooltip.
     * One row at first, wrapping into more rows only when the names outgrow the
     * panel. Returns the block's height; when {@code paint} is false only the
     * height is measured.
     */
    private int renderAttributesLine(GuiGraphics g, Player player, int x, int y, int w, int mouseX, int mouseY,
            boolean paint) {
        String prefix = "Attributes: ";
        int prefixW = this.f_96547_.m_92895_(prefix);
        int lineH = this.f_96547_.f_92713_ + 2;

        if (paint) {
            g.m_280614_(this.f_96547_, Component.m_237113_(prefix).m_130940_(ChatFormatting.GOLD), x, y, 0xFFFFFF, false);
        }

        // A missing capability yields an empty array, which shows the placeholder.
        ResourceLocation[] ownedIds = player.getCapability(AttributeComponentProvider.ATTRIBUTE)
                .map(c -> c.getAttributes())
                .orElse(new ResourceLocation[0]);

        if (ownedIds.length == 0) {
            if (paint) g.m_280056_(this.f_96547_, EMPTY, x + prefixW, y, 0xFFFFFF, false);
            return lineH + 3;
        }

        int top = y;
        int px = x + prefixW;
        int py = y;
        for (int i = 0; i < ownedIds.length; i++) {
            AbstractAttribute attr = AttributeRegistry.get(ownedIds[i]);
            // An id missing from the registry is listed by its raw id and cannot be hovered (see
            // below).
            String name = attr != null ? attr.getName() : ownedIds[i].toString();
            String text = "[" + name + "]" + (i < ownedIds.length - 1 ? ", " : ".");
            int segW = this.f_96547_.m_92895_(text);

            if (px > x + prefixW && px + segW > x + w) {
                px = x;
                py += lineH;
            }

            if (paint) {
                boolean hovered = mouseX >= px && mouseX <= px + segW && mouseY >= py && mouseY <= py + lineH;
                int color = hovered ? GOLD_BRIGHT : 0xFFFFFF;
                g.m_280056_(this.f_96547_, text, px, py, color, false);

                if (hovered && attr != null) this.hoveredAttribute = attr;
            }

            px += segW;
        }

        return (py - top) + lineH + 3;
    }

    /**
     * Innate ability: full name, hoverable when it has a description.
     * Returns the line's height; when {@code paint} is false only the height is
     * measured.
     */
    private int renderInnateAbilityLine(GuiGraphics g, AspectComponent aspect, int x, int y, int w,
            int mouseX, int mouseY, boolean paint) {
        // Shown only when a rank exists and the ability name is non-empty; otherwise the
        // placeholder.
        boolean has = aspect != null && aspect.getAspectRank() != null
                && !aspect.getAspectRank().getInnateAbility().isEmpty();
        String value = has ? aspect.getAspectRank().getInnateAbility() : EMPTY;
        // An empty description makes the row non-hoverable in renderDescribedLine.
        String desc = has ? aspect.getAspectRank().getInnateAbilityDescription() : "";
        return renderDescribedLine(g, x, y, w, "Innate Ability", value, desc, mouseX, mouseY, paint);
    }

    /** The aspect's flaw: full name, hoverable when it has a description. */
    private int renderFlawLine(GuiGraphics g, AspectComponent aspect, int x, int y, int w, int mouseX,
            int mouseY, boolean paint) {
        boolean has = aspect != null && aspect.getAspectRank() != null
                && !aspect.getAspectRank().getFlaw().isEmpty();
        String value = has ? aspect.getAspectRank().getFlaw() : EMPTY;
        String desc = has ? aspect.getAspectRank().getFlawDescription() : "";
        return renderDescribedLine(g, x, y, w, "Flaw", value, desc, mouseX, mouseY, paint);
    }

    /** Renders a full "Label: value." row; a non-empty description makes it hoverable. */
    private int renderDescribedLine(GuiGraphics g, int x, int y, int w, String label, String value,
            String description, int mouseX, int mouseY, boolean paint) {
        String tail = EMPTY.equals(value) ? "" : ".";
        String full = label + ": " + value + tail;
        int height = this.f_96547_.m_92920_(full, w);
        // Unlike the list rows, this row uses the plain font height with no extra 2px, then adds
        // 3.
        int lineH = Math.max(height, this.f_96547_.f_92713_);

        if (paint) {
            boolean hoverable = description != null && !description.isEmpty();
            // The hover box uses the unwrapped text width and the full wrapped height.
            boolean hovered = hoverable
                    && mouseX >= x && mouseX <= x + this.f_96547_.m_92895_(full)
                    && mouseY >= y && mouseY <= y + lineH;

            Component component = Component.m_237113_(label + ": ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_(value + tail)
                            .m_130940_(hovered ? ChatFormatting.YELLOW : ChatFormatting.WHITE));
            g.m_280554_(this.f_96547_, component, x, y, w, 0xFFFFFF);

            if (hovered) {
                // The tooltip title is the entry's value (e.g. the flaw name), not the row label.
                this.hoveredDescribedTitle = value;
                this.hoveredDescribedText = description;
            }
        }

        return lineH + 3;
    }

    /**
     * The owned echoes as a comma-separated list of names: summoned ones are
     * green, recovering ones red and ready ones white; hovering any name shows
     * its tooltip. Returns the line's height; when {@code paint} is false only
     * the height is measured.
     */
    private int renderEchoesLine(GuiGraphics g, Player player, int x, int y, int w, int mouseX,
            int mouseY, boolean paint) {
        String prefix = "Echoes: ";
        int prefixW = this.f_96547_.m_92895_(prefix);
        int lineH = this.f_96547_.f_92713_ + 2;

        if (paint) {
            g.m_280614_(this.f_96547_, Component.m_237113_(prefix).m_130940_(ChatFormatting.GOLD), x, y, 0xFFFFFF, false);
        }

        var roster = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        List<EchoTemplate> templates =
                roster != null ? roster.getOwnedEchoTemplates() : List.of();

        if (templates.isEmpty()) {
            if (paint) g.m_280056_(this.f_96547_, EMPTY, x + prefixW, y, 0xFFFFFF, false);
            return lineH + 3;
        }

        int top = y;
        int px = x + prefixW;
        int py = y;
        for (int i = 0; i < templates.size(); i++) {
            var tpl = templates.get(i);
            // roster is non-null here because templates is non-empty only when the soul core was
            // found.
            boolean summoned = roster.isSummoned(tpl.id());
            String text = "[" + tpl.entityType().m_20676_().getString() + "]" + (i < templates.size() - 1 ? ", " : ".");
            int segW = this.f_96547_.m_92895_(text);

            if (px > x + prefixW && px + segW > x + w) {
                px = x;
                py += lineH;
            }

            if (paint) {
                boolean hovered = mouseX >= px && mouseX <= px + segW && mouseY >= py && mouseY <= py + lineH;
                // Summoned reads green, recovering reads red, ready is white.
                int color = hovered ? GOLD_BRIGHT
                        : summoned ? 0xAAFFAA : tpl.isReadyToSummon() ? 0xFFFFFF : 0xFF8888;
                g.m_280056_(this.f_96547_, text, px, py, color, false);

                if (hovered) this.hoveredEcho = tpl;
            }

            px += segW;
        }

        return (py - top) + lineH + 3;
    }

    /**
     * Linear scan of the client level's entities for the summoned instance. Returns null if there
     * is no level or the entity is not loaded on this client.
     */
    private LivingEntity findLiveEcho(UUID instanceUuid) {
        if (instanceUuid == null || Minecraft.m_91087_().f_91073_ == null) return null;
        for (var e : Minecraft.m_91087_().f_91073_.m_104735_()) {
            if (e instanceof LivingEntity le
                    && le.m_20148_().equals(instanceUuid)) {
                return le;
            }
        }
        return null;
    }

    /**
     * The echo's tooltip, in the same mold as memory and attribute tooltips:
     * the name, then its state. While summoned and in range it shows the live
     * echo's health, rank and class; while recovering, its stored health.
     */
    private void renderEchoTooltip(GuiGraphics g, EchoTemplate tpl,
            int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>();
        lines.add(tpl.entityType().m_20676_().m_6881_().m_130940_(ChatFormatting.WHITE));

        Player player = Minecraft.m_91087_().f_91074_;
        var roster = player != null
                ? player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null)
                : null;
        // Summoned state is re-read from the soul core each time the tooltip is drawn.
        boolean summoned = roster != null && roster.isSummoned(tpl.id());

        if (!summoned) {
            if (tpl.isReadyToSummon()) {
                lines.add(Component.m_237113_("Not Summoned")
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            } else {
                lines.add(Component.m_237113_("Recovering: "
                        + (int) tpl.getCurrentHealth() + "/" + (int) tpl.getMaxHealth() + " HP")
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            }
        } else {
            // A summoned echo with no recorded instance, or whose entity is not loaded, falls
            // through to "out of range".
            UUID instanceUuid = roster.getSummonedInstance(tpl.id()).orElse(null);
            var live = findLiveEcho(instanceUuid);
            if (live == null) {
                lines.add(Component.m_237113_("Summoned (out of range)")
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            } else {
                lines.add(Component.m_237113_("HP: " + (int) live.m_21223_() + "/" + (int) live.m_21233_())
                        .m_130940_(ChatFormatting.RED));
                var rank = MiscHelper.getEntityRank(live);
                var clazz = MiscHelper.getEntityClass(live);
                lines.add(Component.m_237113_("Rank: " + MiscHelper.capitalizeFirstOnly(rank.toString()))
                        .m_130940_(ChatFormatting.AQUA));
                lines.add(Component.m_237113_("Class: " + MiscHelper.capitalizeFirstOnly(clazz.toString()))
                        .m_130940_(ChatFormatting.AQUA));
            }
        }

        g.m_280666_(this.f_96547_, lines, mouseX, mouseY);
    }

    /** A memory's tooltip: its name, then each enchantment's name and, with Rune Sense, its description. */
    private void renderMemoryTooltip(GuiGraphics g, ItemStack memory, int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>();

        lines.add(memory.m_41786_().m_6881_().m_130940_(ChatFormatting.WHITE));

        List<ResourceLocation> featured = EnchantmentHelper.getMemoryEnchantments(memory);

        if (featured.isEmpty()) {
            lines.add(Component.m_237113_("No enchantments.").m_130940_(ChatFormatting.GRAY));
        } else {
            // Descriptions show only with Rune Sense; names always show.
            boolean vision = RuneSenseHelper.hasRuneSense(Minecraft.m_91087_().f_91074_);

            for (ResourceLocation id : featured) {
                AbstractEnchantment enchantment = EnchantmentRegistry.get(id);
                String name = enchantment != null
                        ? enchantment.getName()
                        : id.toString();

                lines.add(Component.m_237113_(name).m_130940_(ChatFormatting.AQUA));
                // An unregistered enchantment shows its raw id and never gets a description line.
                if (vision && enchantment != null) {
                    lines.add(Component.m_237113_(enchantment.getDescription())
                            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
                }
            }
        }

        g.m_280666_(this.f_96547_, lines, mouseX, mouseY);
    }

    /** An attribute's tooltip: its name, then its description. */
    private void renderAttributeTooltip(GuiGraphics g, AbstractAttribute attr,
            int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237113_(attr.getName()).m_130940_(ChatFormatting.WHITE));
        String desc = attr.getDescription();
        // A null or empty description leaves the tooltip as the name alone.
        if (desc != null && !desc.isEmpty()) {
            lines.add(Component.m_237113_(desc).m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }

        g.m_280666_(this.f_96547_, lines, mouseX, mouseY);
    }

    /** A generic described-entry tooltip: white title, then the description (innate ability, flaw). */
    private void renderDescribedTooltip(GuiGraphics g, String title, String description, int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237113_(title).m_130940_(ChatFormatting.WHITE));
        lines.add(Component.m_237113_(description).m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        g.m_280666_(this.f_96547_, lines, mouseX, mouseY);
    }

    /**
     * The gold glow frame: a faint halo ring around a gold border and the dark
     * fill. Every layer is centered on the same span, so the frame stays
     * symmetric.
     */
    private void drawGlowPanel(GuiGraphics g, int x, int y, int w, int h) {
        // Faint translucent halo ring.
        g.m_280509_(x - 3, y - 3, x + w + 3, y + h + 3, 0x22C9A227);

        // Crisp gold border ringing a dark, softly transparent fill.
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, GOLD_DIM);
        // Drawn last of the three layers so the fill covers the inner part of the border and halo,
        // leaving only the rings.
        g.m_280509_(x, y, x + w, y + h, PANEL_BG);
    }

}
