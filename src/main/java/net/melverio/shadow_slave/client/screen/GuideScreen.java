/*
 * Draws a pannable, zoomable radial map of the guide nodes visible to the local player, plus a
 * side panel describing the selected node. Each frame and each click rebuild node positions from
 * GuideHelper's visible ids: computePositions places a parentless root at the origin, spreads its
 * children on a ring, and layoutChildren fans each deeper level outward within an 80-degree arc
 * around its parent's angle. Fill colours and status text come from isKnown and isCurrent, which
 * test a node's requirement against the player's attribute and aspect capabilities; aspect tiers
 * are parsed from three-part dotted node ids. The pan, zoom and selection fields are shared
 * between drawing and the mouse handlers.
 */
package net.melverio.shadow_slave.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.AttributeComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.guide.GuideNode;
import net.melverio.shadow_slave.guide.GuideNodeType;
import net.melverio.shadow_slave.guide.GuideRequirement;
import net.melverio.shadow_slave.helpers.GuideHelper;
import net.melverio.shadow_slave.registry.AttributeRegistry;
import net.melverio.shadow_slave.registry.GuideNodeRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;

public class GuideScreen extends Screen {

    private static final int TOP_MARGIN = 4;
    private static final int BOTTOM_MARGIN = 4;

    private static final int PANEL_WIDTH = 170;

    /**
     * panX is the absolute screen x of the model origin, while panY is measured down from
     * treeTop(); screenX and screenY apply them that way.
     */
    private double panX = 0;
    private double panY = 0;
    /**
     * Kept within 0.5 to 2.0 by the scroll handler.
     */
    private double zoom = 1.0;
    /**
     * Set after the first centring so that later runs of this setup method keep the user's pan
     * instead of snapping back.
     */
    private boolean centeredOnce = false;
    private boolean dragging = false;
    private double lastMouseX, lastMouseY;
    private String selectedNodeId = null;

    private static final int COLOR_LOCKED      = 0xFF2A2A30;
    private static final int COLOR_KNOWN       = 0xFF3E7BC4;
    private static final int COLOR_CURRENT     = 0xFFC9A227;
    private static final int COLOR_EDGE_KNOWN  = 0xFF8878C8;
    private static final int COLOR_EDGE_LOCKED = 0xFF3A3A44;

    public GuideScreen() {
        super(Component.m_237113_("Guide"));
    }

    @Override
    protected void m_7856_() {
        m_169413_();
        m_142416_(
            Button.m_253074_(Component.m_237113_("✕ Close"), b -> m_7379_())
                .m_252794_(f_96543_ - 90, 8).m_253046_(80, 18).m_253136_());
        if (!centeredOnce) {
            // Centres the origin in the tree area: for a 400x240 screen treeRight() is 400-170-8 =
            // 222, so panX = 113, and panY = (236-4)/2 = 116, putting the origin at y = 120.
            panX = (TOP_MARGIN + treeRight()) / 2.0;
            panY = (treeBottom() - treeTop()) / 2.0;
            centeredOnce = true;
        }
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);

        Player player = Minecraft.m_91087_().f_91074_;
        // Without a player only the superclass drawing runs, so neither the tree nor the panel
        // appears.
        if (player == null) { super.m_88315_(g, mouseX, mouseY, partialTick); return; }

        renderTree(g, player, mouseX, mouseY);
        renderSidePanel(g, player, mouseX, mouseY);

        // The superclass drawing runs last so the close button sits on top of the tree and panel.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private int treeTop()    { return TOP_MARGIN; }
    private int treeBottom() { return f_96544_ - BOTTOM_MARGIN; }
    /**
     * Leaves room for the side panel plus an 8-pixel gap.
     */
    private int treeRight()  { return f_96543_ - PANEL_WIDTH - TOP_MARGIN * 2; }

    private static final int NODE_SIZE = 18;
    private static final double ROOT_RADIUS = 85.0;
    private static final double RING_SPACING = 65.0;
    private static final double MAX_CHILD_ARC_DEG = 80.0;

    /**
     * Model units scale by zoom and shift by the pan; with panX 113 and zoom 1.5, model x 85 gives
     * 113 + 127.5, truncated to 240.
     */
    private int screenX(double modelX) { return (int)(panX + modelX * zoom); }
    private int screenY(double modelY) { return (int)(treeTop() + panY + modelY * zoom); }

    /**
     * If several visible nodes have no parents, set iteration order picks one; returning null
     * leaves computePositions with an empty map.
     */
    private GuideNode findRoot(Set<String> visibleIds) {
        for (String id : visibleIds) {
            GuideNode n = GuideNodeRegistry.getNode(id);
            if (n != null && n.getParentNodeIds().isEmpty()) return n;
        }
        return null;
    }

    /**
     * Returns node id to {x, y} in model units, with the root at (0,0); a node reached through
     * more than one parent is placed by whichever visit comes last.
     */
    private java.util.Map<String, double[]> computePositions(Set<String> visibleIds) {
        java.util.Map<String, double[]> positions = new java.util.HashMap<>();
        GuideNode root = findRoot(visibleIds);
        if (root == null) return positions;
        positions.put(root.getId(), new double[]{0, 0});

        List<GuideNode> firstRing = new ArrayList<>();
        for (String childId : GuideNodeRegistry.getChildrenOf(root.getId())) {
            if (!visibleIds.contains(childId)) continue;
            GuideNode child = GuideNodeRegistry.getNode(childId);
            if (child != null) firstRing.add(child);
        }
        // Sorting by id keeps the ring order the same from frame to frame regardless of registry
        // order.
        firstRing.sort(java.util.Comparator.comparing(GuideNode::getId));

        // First ring is spread evenly around the root, starting at the top
        int count = firstRing.size();
        for (int i = 0; i < count; i++) {
            // Subtracting PI/2 puts the first child straight above the root, since screen y grows
            // downward; with four children the angles are -90, 0, 90 and 180 degrees.
            double angle = (2 * Math.PI * i / Math.max(1, count)) - Math.PI / 2;
            double x = Math.cos(angle) * ROOT_RADIUS;
            double y = Math.sin(angle) * ROOT_RADIUS;
            positions.put(firstRing.get(i).getId(), new double[]{x, y});
            layoutChildren(firstRing.get(i), angle, 1, visibleIds, positions);
        }
        return positions;
    }

    private void layoutChildren(GuideNode parent, double parentAngle, int depth,
                                 Set<String> visibleIds,
                                 java.util.Map<String, double[]> positions) {
        List<GuideNode> children = new ArrayList<>();
        for (String childId : GuideNodeRegistry.getChildrenOf(parent.getId())) {
            if (!visibleIds.contains(childId)) continue;
            GuideNode child = GuideNodeRegistry.getNode(childId);
            if (child != null) children.add(child);
        }
        if (children.isEmpty()) return;

        children.sort(java.util.Comparator.comparing(GuideNode::getId));
        int count = children.size();
        double arcRad = Math.toRadians(MAX_CHILD_ARC_DEG);
        // Each level sits 65 units further out: depth 1 is at 150, depth 2 at 215.
        double radius = ROOT_RADIUS + depth * RING_SPACING;

        for (int j = 0; j < count; j++) {
            // Children are centred on the parent's angle and always span the full 80 degrees:
            // three children get -40, 0 and +40, five get steps of 20, and a single child goes
            // straight outward.
            double offset = (count == 1) ? 0 : ((j - (count - 1) / 2.0) * (arcRad / (count - 1)));
            double angle = parentAngle + offset;
            double x = Math.cos(angle) * radius;
            double y = Math.sin(angle) * radius;
            positions.put(children.get(j).getId(), new double[]{x, y});
            layoutChildren(children.get(j), angle, depth + 1, visibleIds, positions);
        }
    }

    private void renderTree(GuiGraphics g, Player player, int mouseX, int mouseY) {
        g.m_280509_(TOP_MARGIN, treeTop(), treeRight(), treeBottom(), 0x55000000);
        g.m_280588_(TOP_MARGIN, treeTop(), treeRight(), treeBottom());

        Set<String> visible = GuideHelper.getVisibleNodeIds(player);
        java.util.Map<String, double[]> positions = computePositions(visible);

        // Edges are drawn in a first pass so node squares later cover their ends; the edge colour
        // follows the child's known state, and parents without a position are skipped.
        for (java.util.Map.Entry<String, double[]> entry : positions.entrySet()) {
            GuideNode node = GuideNodeRegistry.getNode(entry.getKey());
            if (node == null) continue;
            boolean known = isKnown(node, player);
            int color = known ? COLOR_EDGE_KNOWN : COLOR_EDGE_LOCKED;
            if (node.getParentNodeIds().isEmpty()) continue;
            for (String parentId : node.getParentNodeIds()) {
                double[] parentPos = positions.get(parentId);
                if (parentPos == null) continue;
                drawLine(g, screenX(parentPos[0]), screenY(parentPos[1]),
                             screenX(entry.getValue()[0]), screenY(entry.getValue()[1]), color);
            }
        }

        String hoveredId = null;
        for (java.util.Map.Entry<String, double[]> entry : positions.entrySet()) {
            GuideNode node = GuideNodeRegistry.getNode(entry.getKey());
            if (node == null) continue;
            int nx = screenX(entry.getValue()[0]);
            int ny = screenY(entry.getValue()[1]);
            // Skips nodes whose centre lies more than one node size outside the tree area.
            if (nx < TOP_MARGIN - NODE_SIZE || nx > treeRight() + NODE_SIZE
                    || ny < treeTop() - NODE_SIZE || ny > treeBottom() + NODE_SIZE) continue;
            boolean isSelected  = node.getId().equals(selectedNodeId);
            boolean isCurrent   = isCurrent(node, player);
            boolean isKnown     = isKnown(node, player);
            // Current takes priority over known, which takes priority over locked; the selected
            // node gets a white border.
            int fillColor   = isCurrent ? COLOR_CURRENT : isKnown ? COLOR_KNOWN : COLOR_LOCKED;
            int borderColor = isSelected ? 0xFFFFFFFF : isKnown ? 0xFFDDDDEE : 0xFF55555C;
            // The border rectangle is one pixel larger on every side, so the fill drawn next
            // leaves a one-pixel frame around the 18-pixel square.
            g.m_280509_(nx - NODE_SIZE / 2 - 1, ny - NODE_SIZE / 2 - 1,
                   nx + NODE_SIZE / 2 + 1, ny + NODE_SIZE / 2 + 1, borderColor);
            g.m_280509_(nx - NODE_SIZE / 2, ny - NODE_SIZE / 2,
                   nx + NODE_SIZE / 2, ny + NODE_SIZE / 2, fillColor);
            if (!node.getIcon().m_41619_()) g.m_280480_(node.getIcon(), nx - 8, ny - 8);
            // The vertical tree bounds are checked as well, so a node cut off at the top or bottom
            // edge gives no tooltip there; if squares overlap, the last one iterated wins.
            boolean hovered = mouseX >= nx - NODE_SIZE / 2 && mouseX <= nx + NODE_SIZE / 2
                           && mouseY >= ny - NODE_SIZE / 2 && mouseY <= ny + NODE_SIZE / 2
                           && mouseY >= treeTop() && mouseY <= treeBottom();
            if (hovered) hoveredId = node.getId();
        }
        g.m_280618_();
        // The tooltip is drawn after the node loop, for the last hovered node only.
        if (hoveredId != null) {
            GuideNode n = GuideNodeRegistry.getNode(hoveredId);
            g.m_280557_(f_96547_, nodeName(n, player), mouseX, mouseY);
        }
    }

    /**
     * Steps along the longer axis one pixel at a time, drawing a 2x2 square at each point; from
     * (0,0) to (10,4) there are 10 steps, with y = 4i/10 by integer division. A zero-length line
     * draws nothing.
     */
    private void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        int dx = x2 - x1, dy = y2 - y1;
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        if (steps == 0) return;
        for (int i = 0; i <= steps; i++) {
            int x = x1 + dx * i / steps, y = y1 + dy * i / steps;
            g.m_280509_(x - 1, y - 1, x + 1, y + 1, color);
        }
    }

    /**
     * Nodes without a requirement, attribute nodes, and requirements naming neither an attribute
     * nor an aspect all count as known; only aspect nodes can be locked.
     */
    private boolean isKnown(GuideNode node, Player player) {
        GuideRequirement req = node.getRequirement();
        if (req == null) return true;
        if (req.getRequiredAttribute() != null) return true;
        if (req.getRequiredAspect() != null) return isAspectTierReached(node, player);
        return true;
    }

    /**
     * Attribute nodes are current when the player holds that attribute, and aspect nodes when
     * element and rank level match the id exactly; a missing capability or rank yields false.
     */
    private boolean isCurrent(GuideNode node, Player player) {
        GuideRequirement req = node.getRequirement();
        if (req == null) return false;
        if (req.getRequiredAttribute() != null) {
            AttributeComponent comp = player.getCapability(AttributeComponentProvider.ATTRIBUTE).orElse(null);
            return comp != null && comp.hasAttribute(req.getRequiredAttribute());
        }
        if (req.getRequiredAspect() != null) {
            AspectComponent comp = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
            if (comp == null || comp.getAspectRank() == null) return false;
            return matchesExpectedTier(node.getId(), comp.getAspectRank());
        }
        return false;
    }

    /**
     * Compares SoulRank ordinals, so it depends on the enum's declaration order. An id without a
     * recognised third segment is never reached.
     */
    private boolean isAspectTierReached(GuideNode node, Player player) {
        net.melverio.shadow_slave.aspects.AbstractAspectRank.SoulRank required =
            requiredSoulRankForTier(node.getId());
        if (required == null) return false;
        AspectComponent comp = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        if (comp == null || comp.getAspectRank() == null) return false;
        return comp.getAspectRank().getSoulRank().ordinal() >= required.ordinal();
    }

    private static net.melverio.shadow_slave.aspects.AbstractAspectRank.SoulRank requiredSoulRankForTier(String guideNodeId) {
        String tier = tierOf(guideNodeId);
        if (tier == null) return null;
        return switch (tier) {
            case "sleeper"  -> net.melverio.shadow_slave.aspects.AbstractAspectRank.SoulRank.Sleeper;
            case "awakened" -> net.melverio.shadow_slave.aspects.AbstractAspectRank.SoulRank.Awakened;
            // The "ascended" tier is satisfied by the Master soul rank.
            case "ascended" -> net.melverio.shadow_slave.aspects.AbstractAspectRank.SoulRank.Master;
            default         -> null;
        };
    }

    /**
     * An id such as "a.shadowed_soul.awakened" expects element SHADOW and rank level 1; ids
     * without exactly three dot-separated parts, or with unknown keys, never match.
     */
    private static boolean matchesExpectedTier(String guideNodeId, net.melverio.shadow_slave.aspects.AbstractAspectRank rank) {
        String[] parts = guideNodeId.split("\\.");
        if (parts.length != 3) return false;
        net.melverio.shadow_slave.aspects.Element expectedElement = elementForGuideKey(parts[1]);
        Integer expectedLevel = levelForTier(parts[2]);
        return expectedElement != null && expectedLevel != null
            && expectedElement == rank.getElement()
            && expectedLevel == rank.getRankLevel();
    }

    private static net.melverio.shadow_slave.aspects.Element elementForGuideKey(String key) {
        return switch (key) {
            case "shadowed_soul" -> net.melverio.shadow_slave.aspects.Element.SHADOW;
            case "spell_smith"   -> net.melverio.shadow_slave.aspects.Element.RUNE;
            case "light_bringer" -> net.melverio.shadow_slave.aspects.Element.LIGHT;
            case "dragon_slayer" -> net.melverio.shadow_slave.aspects.Element.DRAGON;
            case "soul_reaper"   -> net.melverio.shadow_slave.aspects.Element.SOUL;
            default              -> null;
        };
    }

    /**
     * These levels are compared with the aspect rank's level in matchesExpectedTier.
     */
    private static Integer levelForTier(String tier) {
        return switch (tier) {
            case "sleeper"  -> 0;
            case "awakened" -> 1;
            case "ascended" -> 2;
            default         -> null;
        };
    }

    private static String tierOf(String guideNodeId) {
        String[] parts = guideNodeId.split("\\.");
        return parts.length == 3 ? parts[2] : null;
    }

    private void renderSidePanel(GuiGraphics g, Player player, int mouseX, int mouseY) {
        // The panel starts PANEL_WIDTH from the right edge but is 4 pixels narrower, leaving a gap
        // at the screen edge.
        int px = f_96543_ - PANEL_WIDTH, py = treeTop();
        int pw = PANEL_WIDTH - 4, ph = treeBottom() - treeTop();
        g.m_280509_(px, py, px + pw, py + ph, 0xCC15151C);

        if (selectedNodeId == null) {
            g.m_280554_(f_96547_, Component.m_237113_("Click a node to learn about it."),
                px + 6, py + 8, pw - 12, 0x999999);
            return;
        }

        GuideNode node = GuideNodeRegistry.getNode(selectedNodeId);
        if (node == null) return;
        int y = py + 6;

        g.m_280554_(f_96547_, nodeName(node, player).m_6881_().m_130940_(ChatFormatting.WHITE),
            px + 6, y, pw - 12, 0xFFFFFF);
        // Advances by the height of the name wrapped to the panel's text width, plus 4 pixels of
        // spacing.
        y += f_96547_.m_92920_(nodeName(node, player).getString(), pw - 12) + 4;

        g.m_280056_(f_96547_, typeLabel(node), px + 6, y, 0x888888, false);
        y += 10;

        String status = statusLabel(node, player);
        if (status != null) {
            // Gold marks the player's current node; green marks any other status.
            int color = isCurrent(node, player) ? 0xFFD9A227 : 0xFF6FE38A;
            g.m_280056_(f_96547_, status, px + 6, y, color, false);
            y += 12;
        }
        y += 4;

        Component lore = nodeLore(node, player);
        // Lore is wrapped to the text width and each line moves down one font line height.
        for (FormattedCharSequence line : f_96547_.m_92923_(lore, pw - 12)) {
            g.m_280649_(f_96547_, line, px + 6, y, 0xAACCCC, false);
            y += f_96547_.f_92710_;
        }
    }

    private String typeLabel(GuideNode node) {
        return switch (node.getType()) {
            case CORE -> "Mechanic";
            case ATTRIBUTE -> "Attribute";
            case ASPECT -> "Aspect";
        };
    }

    /**
     * Returns null for nodes without a requirement and for CORE nodes, so the panel skips the
     * status row; a visible attribute node the player does not hold is labelled "Surpassed".
     */
    private String statusLabel(GuideNode node, Player player) {
        if (node.getRequirement() == null) return null;
        boolean current = isCurrent(node, player);
        return switch (node.getType()) {
            case ATTRIBUTE -> current ? "Currently Active" : "Surpassed";
            case ASPECT -> current ? "Your Current Tier" : (isKnown(node, player) ? "Already Reached" : "Not Yet Reached");
            default -> null;
        };
    }

    /**
     * Attribute nodes show the name of the attribute they require; other nodes use the translation
     * key, or the formatted id if the key has no translation.
     */
    private Component nodeName(GuideNode node, Player player) {
        if (node.getType() == GuideNodeType.ATTRIBUTE) {
            AbstractAttribute attr = attributeFor(node);
            if (attr != null) return Component.m_237113_(attr.getName());
        }
        return translatedOrFallback(node.getNameTranslationKey(), formatId(node.getId()));
    }

    private Component nodeLore(GuideNode node, Player player) {
        if (node.getType() == GuideNodeType.ATTRIBUTE) {
            AbstractAttribute attr = attributeFor(node);
            if (attr != null) return Component.m_237113_(attr.getDescription());
        }
        return translatedOrFallback(node.getLoreTranslationKey(), "");
    }

    private AbstractAttribute attributeFor(GuideNode node) {
        GuideRequirement req = node.getRequirement();
        if (req != null && req.getRequiredAttribute() != null)
            return AttributeRegistry.get(req.getRequiredAttribute());
        return null;
    }

    /**
     * Checks whether the key has a translation, so untranslated keys show the fallback text rather
     * than the raw key.
     */
    private static Component translatedOrFallback(String key, String fallback) {
        if (net.minecraft.client.resources.language.I18n.m_118936_(key))
            return Component.m_237115_(key);
        return Component.m_237113_(fallback);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only left clicks inside the tree rectangle are handled here; other clicks fall through
        // to the superclass.
        if (button == 0 && mouseX >= TOP_MARGIN && mouseX <= treeRight()
                && mouseY >= treeTop() && mouseY <= treeBottom()) {
            Player player = Minecraft.m_91087_().f_91074_;
            if (player != null) {
                Set<String> visible = GuideHelper.getVisibleNodeIds(player);
                java.util.Map<String, double[]> positions = computePositions(visible);
                // Hit-testing runs in screen space on freshly computed positions; the first square
                // containing the click selects that node and ends the click, without starting a
                // drag.
                for (java.util.Map.Entry<String, double[]> entry : positions.entrySet()) {
                    int nx = screenX(entry.getValue()[0]);
                    int ny = screenY(entry.getValue()[1]);
                    if (mouseX >= nx - NODE_SIZE / 2 && mouseX <= nx + NODE_SIZE / 2
                            && mouseY >= ny - NODE_SIZE / 2 && mouseY <= ny + NODE_SIZE / 2) {
                        selectedNodeId = entry.getKey();
                        return true;
                    }
                }
            }
            // A click on empty tree space, or any tree click when there is no player, starts a
            // pan.
            dragging = true;
            lastMouseX = mouseX;
            lastMouseY = mouseY;
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging && button == 0) {
            // Pans by the change since the last recorded mouse position, so the map moves exactly
            // with the cursor.
            panX += mouseX - lastMouseX;
            panY += mouseY - lastMouseY;
            lastMouseX = mouseX;
            lastMouseY = mouseY;
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Any button release ends panning.
        dragging = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Only the horizontal position is checked, so scrolling anywhere left of the panel edge
        // zooms.
        if (mouseX <= treeRight()) {
            double old = zoom;
            // Each scroll unit changes zoom by 0.1, clamped to 0.5 to 2.0.
            zoom = Math.max(0.5, Math.min(2.0, zoom + delta * 0.1));
            // Rescales the pan so the model point under the cursor stays put: with panX 100, mouse
            // x 200 and zoom going from 1.0 to 1.1, panX becomes 200 - 100 * 1.1 = 90, and model x
            // 100 still lands at 90 + 110 = 200.
            panX = mouseX - (mouseX - panX) / old * zoom;
            panY = mouseY - treeTop() - (mouseY - treeTop() - panY) / old * zoom;
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Splits on dots and underscores, drops empty pieces and capitalises each word:
     * "guide.shadowed_soul" becomes "Guide Shadowed Soul".
     */
    private static String formatId(String id) {
        String[] parts = id.split("[._]");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return sb.toString();
    }
}
