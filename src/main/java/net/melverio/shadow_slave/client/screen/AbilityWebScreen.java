/*
 * Shows a pannable, zoomable radial skill tree centred on the player's head, a side panel for the
 * selected node, and a dock of ability slots with one tab per loadout. Each frame, the render
 * method reads the player's unlocked and visible node sets and loadout data, recomputes every node
 * position, and draws the tree, dock, side panel and icon popup in that order. Clicks are tested
 * against the same geometry. A click on a node selects it and a click on a mode row arms that
 * mode. A click on a dock slot then sends the armed mode to the server for the current loadout,
 * while tab clicks ask the server to switch loadouts. Hit-testing works only because the click
 * code repeats the render layout exactly, so sizes and offsets must change in both places
 * together.
 */
package net.melverio.shadow_slave.client.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.melverio.shadow_slave.capabilities.components.LoadoutComponent;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.helpers.SkillTreeHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SAssignAbilityPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SSwitchLoadoutPacket;
import net.melverio.shadow_slave.registry.SkillNodeRegistry;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.UnlockRequirement;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;

/**
 * Ability Web — a radial skill tree around the player's head, a side panel
 * for the selected node, and a dock with the ability slots of the current
 * loadout plus tabs to switch between the 3 loadouts. Arm a mode in the side
 * panel and click a dock slot to assign it to the current loadout.
 */
public class AbilityWebScreen extends Screen {

    /**
     * TOP_MARGIN is both the tree area's top inset and its left edge; the tree spans x from
     * TOP_MARGIN to treeRight() and y from treeTop() to treeBottom().
     */
    private static final int TOP_MARGIN    = 4;
    private static final int DOCK_HEIGHT   = 56;
    private static final int PANEL_WIDTH   = 150;
    private static final int NODE_SIZE     = 18;
    private static final int HEAD_SIZE     = 28;
    private static final int SLOT_COUNT    = 4;
    private static final int LOADOUT_COUNT = 3;

    // ── Radial layout constants ────────────────────────────────────────────────
    /** Radius (model units) of the ring of root branch nodes around the player. */
    private static final double ROOT_RADIUS = 85.0;
    /** Distance (model units) each successive depth ring sits further out. */
    private static final double RING_SPACING = 65.0;
    /** Degrees a parent's own children are fanned across, centred on the parent. */
    private static final double MAX_CHILD_ARC_DEG = 80.0;

    /**
     * panX and panY place the model origin (the player head) on screen: x is absolute, while y is
     * measured down from treeTop(). Dragging and zooming both change them.
     */
    private double panX = 0;
    private double panY = 0;
    /**
     * Scale from model units to pixels, kept between 0.5 and 2.0 by the scroll handler.
     */
    private double zoom = 1.0;
    /**
     * Lets the first run of the setup override centre the view; later runs leave the user's pan
     * alone.
     */
    private boolean centeredOnce = false;
    /**
     * Set only when a left click lands on empty tree space, and cleared on any button release; the
     * drag handler pans only while it is set.
     */
    private boolean dragging = false;
    private double lastMouseX, lastMouseY;

    /**
     * Id of the node shown in the side panel and icon popup, or null when none is selected.
     * Selecting a new node clears any armed mode.
     */
    private String selectedNodeId = null;
    /** Mode armed for reassignment by clicking a dock slot. Null = nothing armed. */
    private String armedModeId = null;
    /** Loadout index the tab buttons were last built for. */
    private int shownLoadoutIndex = 0;

    public AbilityWebScreen() {
        super(Component.m_237113_("Ability Web"));
    }

    /**
     * Rebuilds the loadout tabs every time it runs. Centring and the sound happen only once, so a
     * later run keeps the current pan and zoom.
     */
    @Override
    protected void m_7856_() {
        rebuildDockButtons();

        if (!centeredOnce) {
            // Puts the model origin at the middle of the tree area; with width 854 and height 480,
            // treeRight() is 696, so panX = (4 + 696) / 2 = 350.
            panX = (TOP_MARGIN + treeRight()) / 2.0;
            // Since screenY adds treeTop(), this centres vertically: treeBottom() is 420 at height
            // 480, panY = (420 - 4) / 2 = 208, and screenY(0) = 4 + 208 = 212, the midpoint of
            // 4..420.
            panY = (treeBottom() - treeTop()) / 2.0;
            centeredOnce = true;
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119752_(SoundEvents.f_11736_, 1.0F));
        }
    }

    /**
     * Recreates the three loadout tabs. The active one is marked with a filled dot, and the index
     * used is stored in shownLoadoutIndex so the render check can tell when the server has synced
     * a change.
     */
    private void rebuildDockButtons() {
        m_169413_();

        Player player = Minecraft.m_91087_().f_91074_;
        // Without a player or loadout component, the first tab is shown as active.
        int currentLoadout = 0;
        if (player != null) {
            LoadoutComponent loadout = player
                    .getCapability(LoadoutComponentProvider.LOADOUT).orElse(null);
            if (loadout != null) currentLoadout = loadout.getCurrentLoadoutIndex();
        }
        shownLoadoutIndex = currentLoadout;

        // Tabs hang 22 px above the dock strip, from dockY - 22 to dockY - 4. That equals
        // treeBottom(), so they lie inside the tree rectangle.
        int dockY = this.f_96544_ - DOCK_HEIGHT;

        // Loadout tabs (three small buttons just above the dock strip)
        int tabX = 8;
        // Tabs are 90 px wide with a 4 px gap, so they start at x = 8, 102 and 196.
        for (int i = 0; i < LOADOUT_COUNT; i++) {
            final int loadoutIndex = i;
            boolean active = (i == currentLoadout);
            Button tab = Button.m_253074_(
                    Component.m_237113_((active ? "● " : "○ ") + "Loadout " + (i + 1)),
                    btn -> {
                        // The switch is only requested here. The local index changes once the
                        // server syncs it back.
                        DawnNetwork.sendToServer(new C2SSwitchLoadoutPacket(loadoutIndex));
                        // This immediate rebuild still reads the old index. The render-time
                        // comparison against shownLoadoutIndex rebuilds the tabs again when the
                        // synced value arrives.
                        rebuildDockButtons();
                    })
                    .m_252794_(tabX, dockY - 22)
                    .m_253046_(90, 18)
                    .m_253136_();
            m_142416_(tab);
            tabX += 94;
        }
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            super.m_88315_(g, mouseX, mouseY, partialTick);
            return;
        }
        // Rebuild the tabs once the synced loadout index differs from the one they show.
        LoadoutComponent currentLoadout = player.getCapability(LoadoutComponentProvider.LOADOUT).orElse(null);
        // Compares with the index the tabs were built for, so a rebuild happens once per change
        // rather than every frame.
        if (currentLoadout != null && currentLoadout.getCurrentLoadoutIndex() != shownLoadoutIndex) {
            rebuildDockButtons();
        }
        // Drawing order sets layering: the dock and side panel cover tree content, the popup
        // covers both, and the super call comes last so what it draws lands on top.
        renderTree(g, player, mouseX, mouseY);
        renderDock(g, player, mouseX, mouseY);
        renderSidePanel(g, player, mouseX, mouseY);
        renderIconPopup(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    // ── Layout helpers ────────────────────────────────────────────────────────

    private int treeTop()    { return TOP_MARGIN; }
    /**
     * Bottom of the tree area, leaving the dock plus a TOP_MARGIN gap below.
     */
    private int treeBottom() { return this.f_96544_ - DOCK_HEIGHT - TOP_MARGIN; }
    /**
     * Right edge of the tree area, 8 px left of the side panel, which starts at width -
     * PANEL_WIDTH.
     */
    private int treeRight()  { return this.f_96543_ - PANEL_WIDTH - 8; }

    /**
     * Model-to-screen mapping shared by drawing and hit-testing. With panX 350 and zoom 2, modelX
     * 85 lands at 350 + 170 = 520; casting truncates the fraction.
     */
    private int screenX(double modelX) { return (int)(panX + modelX * zoom); }
    private int screenY(double modelY) { return (int)(treeTop() + panY + modelY * zoom); }

    /**
     * Lays root nodes evenly on a ring around the player, then fans each
     * parent's own children across a fixed arc centred on that parent, one
     * ring further out per depth level.
     */
    private Map<String, double[]> computePositions(Set<String> visibleIds) {
        Map<String, double[]> positions = new HashMap<>();
        List<SkillNode> roots = new ArrayList<>();
        for (String id : visibleIds) {
            SkillNode node = SkillNodeRegistry.getNode(id);
            if (node != null && node.getParentNodeIds().isEmpty()) roots.add(node);
        }
        // Sorting by id fixes each root's slot on the ring, because the visible set has no stable
        // order.
        roots.sort(Comparator.comparing(SkillNode::getId));

        int count = roots.size();
        for (int i = 0; i < count; i++) {
            // Roots are spaced evenly starting at -90°, i.e. straight above the head, since screen
            // y grows downward. With 4 roots the angles are -90°, 0°, 90° and 180°, giving
            // (0,-85), (85,0), (0,85) and (-85,0). The max(1, count) guard only matters when count
            // is 0, where the loop does not run anyway.
            double angle = (2 * Math.PI * i / Math.max(1, count)) - Math.PI / 2;
            double x = Math.cos(angle) * ROOT_RADIUS;
            double y = Math.sin(angle) * ROOT_RADIUS;
            positions.put(roots.get(i).getId(), new double[]{ x, y });
            layoutChildren(roots.get(i), angle, 1, visibleIds, positions);
        }
        return positions;
    }

    /**
     * Recursively places a parent's visible children on the next ring out, inheriting the parent's
     * angle as the centre of their fan. A node with several visible parents is placed once per
     * visit, so the last parent laid out decides its final position.
     */
    private void layoutChildren(SkillNode parent, double parentAngle, int depth,
                                 Set<String> visibleIds, Map<String, double[]> positions) {
        List<SkillNode> children = new ArrayList<>();
        for (String childId : SkillNodeRegistry.getChildrenOf(parent.getId())) {
            if (!visibleIds.contains(childId)) continue;
            SkillNode child = SkillNodeRegistry.getNode(childId);
            if (child != null) children.add(child);
        }
        // Children that are not visible are skipped, so a hidden subtree takes no arc and its
        // descendants get no position.
        if (children.isEmpty()) return;
        children.sort(Comparator.comparing(SkillNode::getId));

        int count = children.size();
        double arcRad = Math.toRadians(MAX_CHILD_ARC_DEG);
        // Depth 1 sits at 85 + 65 = 150 model units, depth 2 at 215, and so on.
        double radius = ROOT_RADIUS + depth * RING_SPACING;
        for (int j = 0; j < count; j++) {
            // Children spread evenly across the 80° arc centred on the parent's angle. Three
            // children get offsets -40°, 0° and +40°; two get ±40°. A single child sits directly
            // on the parent's angle, which also avoids dividing by count - 1 = 0.
            double offset = (count == 1) ? 0.0 : (j - (count - 1) / 2.0) * (arcRad / (count - 1));
            double angle = parentAngle + offset;
            double x = Math.cos(angle) * radius;
            double y = Math.sin(angle) * radius;
            positions.put(children.get(j).getId(), new double[]{ x, y });
            layoutChildren(children.get(j), angle, depth + 1, visibleIds, positions);
        }
    }

    // ── Tree ──────────────────────────────────────────────────────────────────

    private void renderTree(GuiGraphics g, Player player, int mouseX, int mouseY) {
        // Dark backdrop for the tree area, then the scissor limits the nodes and lines below to
        // that rectangle until it is disabled after the head.
        g.m_280509_(TOP_MARGIN, treeTop(), treeRight(), treeBottom(), 0x55000000);
        g.m_280588_(TOP_MARGIN, treeTop(), treeRight(), treeBottom());

        Set<String> unlocked = SkillTreeHelper.getUnlockedNodeIds(player);
        Set<String> visible  = SkillTreeHelper.getVisibleNodeIds(player);
        Map<String, double[]> positions = computePositions(visible);
        LoadoutComponent loadout = player.getCapability(LoadoutComponentProvider.LOADOUT).orElse(null);

        // Connection lines come first, so the node squares drawn in the second pass cover their
        // ends.
        for (var entry : positions.entrySet()) {
            SkillNode node = SkillNodeRegistry.getNode(entry.getKey());
            if (node == null) continue;
            // A root has no parent, so its line runs from the player head at model (0,0). It
            // lights up as soon as the root itself is unlocked.
            if (node.getParentNodeIds().isEmpty()) {
                // Ring-of-branch-root nodes emanate directly from the player.
                int color = unlocked.contains(node.getId()) ? 0xFF8878C8 : 0xFF3A3A44;
                drawLine(g, screenX(0), screenY(0), screenX(entry.getValue()[0]), screenY(entry.getValue()[1]), color);
            } else {
                // Draw one segment per parent.
                for (String parentId : node.getParentNodeIds()) {
                    double[] parentPos = positions.get(parentId);
                    // A parent with no position (not visible) gets no segment.
                    if (parentPos == null) continue;
                    // A parent-child segment lights up only when both ends are unlocked.
                    boolean bothUnlocked = unlocked.contains(node.getId()) && unlocked.contains(parentId);
                    int color = bothUnlocked ? 0xFF8878C8 : 0xFF3A3A44;
                    drawLine(g,
                            screenX(parentPos[0]), screenY(parentPos[1]),
                            screenX(entry.getValue()[0]), screenY(entry.getValue()[1]),
                            color);
                }
            }
        }

        // The hovered node is only remembered here; its tooltip is drawn after
        // the tree scissor is disabled below.
        String hoveredId = null;

        // Second pass: draws the node squares and records the hovered node. Iteration follows
        // HashMap order, so where squares overlap, the one drawn last cannot be predicted.
        for (var entry : positions.entrySet()) {
            SkillNode node = SkillNodeRegistry.getNode(entry.getKey());
            if (node == null) continue;

            int nx = screenX(entry.getValue()[0]);
            int ny = screenY(entry.getValue()[1]);
            // Skips nodes whose centre is more than one node size outside the tree rectangle.
            // Nodes partly on the edge are still drawn and clipped by the scissor.
            if (nx < TOP_MARGIN - NODE_SIZE || nx > treeRight() + NODE_SIZE
                    || ny < treeTop() - NODE_SIZE || ny > treeBottom() + NODE_SIZE) continue;

            boolean isUnlocked = unlocked.contains(node.getId());
            boolean isSelected = node.getId().equals(selectedNodeId);

            // Mastery comes from this player's loadout. A node counts as
            // "mastered" once any of its modes reaches 100.
            float bestMastery = 0f;
            if (loadout != null) {
                for (var mode : node.getModes()) {
                    bestMastery = Math.max(bestMastery, loadout.getAbilityMastery(mode.getId()));
                }
            }
            // Mastered counts only for unlocked nodes, and it needs some mode at 100 or more.
            boolean mastered = isUnlocked && bestMastery >= 100f;

            // Locked nodes are dark grey, mastered ones gold, and other unlocked ones blue. The
            // border is white for the selection, light for unlocked and grey for locked.
            int fill   = !isUnlocked ? 0xFF2A2A30
                       : mastered    ? 0xFFC9A227
                       :               0xFF3E7BC4;
            int border = isSelected  ? 0xFFFFFFFF
                       : isUnlocked  ? 0xFFDDDDEE
                       :               0xFF55555C;

            // Border square 1 px larger on each side, with the fill drawn over it, leaving a 1 px
            // frame around the 18 px node.
            g.m_280509_(nx - NODE_SIZE / 2 - 1, ny - NODE_SIZE / 2 - 1, nx + NODE_SIZE / 2 + 1, ny + NODE_SIZE / 2 + 1, border);
            g.m_280509_(nx - NODE_SIZE / 2, ny - NODE_SIZE / 2, nx + NODE_SIZE / 2, ny + NODE_SIZE / 2, fill);

            // The green progress strip under a node shows the best mode's mastery. Mastered nodes
            // skip it, since they are already shown in gold.
            if (isUnlocked && !mastered) {
                int barWidth = NODE_SIZE;
                // The fill is truncated to whole pixels: a best mastery of 37.5 gives (int)(18 ×
                // 0.375) = 6 px.
                int filled = (int)(barWidth * (bestMastery / 100f));
                g.m_280509_(nx - barWidth / 2, ny + NODE_SIZE / 2 + 2,
                        nx - barWidth / 2 + filled, ny + NODE_SIZE / 2 + 4, 0xFF6FE38A);
            }

            // Node icon, if one is set.
            if (node.getIcon() != null) {
                g.m_280163_(node.getIcon(), nx - 8, ny - 8, 0, 0, 16, 16, 16, 16);
            }

            // The vertical bound stops nodes clipped above or below the tree area from reporting a
            // hover. If squares overlap, the last one iterated wins.
            boolean hovered = mouseX >= nx - NODE_SIZE / 2 && mouseX <= nx + NODE_SIZE / 2
                    && mouseY >= ny - NODE_SIZE / 2 && mouseY <= ny + NODE_SIZE / 2
                    && mouseY >= treeTop() && mouseY <= treeBottom();
            if (hovered) hoveredId = node.getId();
        }

        // The head is drawn after all nodes, so it covers any node sitting at the centre.
        boolean headHovered = renderPlayerHead(g, player, mouseX, mouseY);
        // Disable the tree scissor before any tooltip draws.
        g.m_280618_();
        // A node tooltip takes priority over the head tooltip when both are hovered.
        if (hoveredId != null) {
            // Tooltip shows the node's translated name, or its formatted id
            // if the name key has no translation.
            SkillNode hoveredNode = SkillNodeRegistry.getNode(hoveredId);
            Component label = hoveredNode != null
                    ? translatedOrFallback(hoveredNode.getNameTranslationKey(), formatId(hoveredId))
                    : Component.m_237113_(formatId(hoveredId));
            g.m_280557_(this.f_96547_, label, mouseX, mouseY);
        } else if (headHovered) {
            g.m_280557_(this.f_96547_, Component.m_237113_(player.m_36316_().getName()), mouseX, mouseY);
        }
    }

    /** Draws the player's skin head at the tree's center. Returns true if hovered. */
    private boolean renderPlayerHead(GuiGraphics g, Player player, int mouseX, int mouseY) {
        // Model (0,0) is the tree centre, so the head follows pan and zoom but keeps a fixed 28 px
        // size.
        int cx = screenX(0);
        int cy = screenY(0);

        // Border ring to match the node frame treatment.
        g.m_280509_(cx - HEAD_SIZE / 2 - 2, cy - HEAD_SIZE / 2 - 2,
                cx + HEAD_SIZE / 2 + 2, cy + HEAD_SIZE / 2 + 2, 0xFFC9A227);
        g.m_280509_(cx - HEAD_SIZE / 2, cy - HEAD_SIZE / 2,
                cx + HEAD_SIZE / 2, cy + HEAD_SIZE / 2, 0xFF15151C);

        if (player instanceof AbstractClientPlayer clientPlayer) {
            ResourceLocation skin = clientPlayer.m_108560_();
            // Face region (8,8)-(16,16) of the 64x64 skin texture.
            g.m_280411_(skin, cx - HEAD_SIZE / 2, cy - HEAD_SIZE / 2,
                    HEAD_SIZE, HEAD_SIZE, 8, 8, 8, 8, 64, 64);
            // Hat overlay region (40,8)-(48,16), drawn on top.
            g.m_280411_(skin, cx - HEAD_SIZE / 2, cy - HEAD_SIZE / 2,
                    HEAD_SIZE, HEAD_SIZE, 40, 8, 8, 8, 64, 64);
        }

        // The hover box uses the same bounds as the head square, restricted to the tree's vertical
        // range just like node hovers.
        return mouseX >= cx - HEAD_SIZE / 2 && mouseX <= cx + HEAD_SIZE / 2
                && mouseY >= cy - HEAD_SIZE / 2 && mouseY <= cy + HEAD_SIZE / 2
                && mouseY >= treeTop() && mouseY <= treeBottom();
    }

    /**
     * Draws a 2×2 px square at each step along the segment, a simple rasterised line with no
     * anti-aliasing.
     */
    private void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        int dx = x2 - x1, dy = y2 - y1;
        // The step count is the longer axis, so consecutive squares touch: (0,0) to (10,4) gives
        // 10 steps and 11 squares.
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        // A zero-length segment draws nothing, which also avoids dividing by zero below.
        if (steps == 0) return;
        for (int i = 0; i <= steps; i++) {
            // Integer interpolation truncates toward zero. At i = 5 in the example above, y = 4 ×
            // 5 / 10 = 2.
            int x = x1 + dx * i / steps;
            int y = y1 + dy * i / steps;
            g.m_280509_(x - 1, y - 1, x + 1, y + 1, color);
        }
    }

    /**
     * Draws a box at the top centre of the tree area with a larger icon and the name of the
     * selected node, but only when that node has an icon.
     */
    private void renderIconPopup(GuiGraphics g) {
        if (selectedNodeId == null) return;
        SkillNode node = SkillNodeRegistry.getNode(selectedNodeId);
        if (node == null || node.getIcon() == null) return;

        Component label = translatedOrFallback(node.getNameTranslationKey(), formatId(node.getId()));
        int iconSize = 32;
        int padding = 6;
        // The width is three paddings plus the 32 px icon plus the label width: a 60 px label
        // gives 18 + 32 + 60 = 110 px.
        int boxWidth = padding * 3 + iconSize + this.f_96547_.m_92852_(label);
        int boxHeight = iconSize + padding * 2;
        // Centred on the tree area's horizontal midpoint, the same point the initial pan uses.
        int boxX = (TOP_MARGIN + treeRight()) / 2 - boxWidth / 2;
        int boxY = TOP_MARGIN;

        g.m_280509_(boxX - 1, boxY - 1, boxX + boxWidth + 1, boxY + boxHeight + 1, 0xFFDDDDEE);
        g.m_280509_(boxX, boxY, boxX + boxWidth, boxY + boxHeight, 0xEE15151C);
        g.m_280411_(node.getIcon(), boxX + padding, boxY + padding, iconSize, iconSize,
                0, 0, 16, 16, 16, 16);
        g.m_280614_(this.f_96547_, label,
                boxX + padding * 2 + iconSize, boxY + boxHeight / 2 - this.f_96547_.f_92714_ / 2,
                0xFFFFFF, false);
    }

    // ── Side panel ────────────────────────────────────────────────────────────

    private void renderSidePanel(GuiGraphics g, Player player, int mouseX, int mouseY) {
        // The panel spans from the screen's right edge minus PANEL_WIDTH, 4 px narrower than that
        // width, and vertically matches the tree area.
        int px = this.f_96543_ - PANEL_WIDTH;
        int py = treeTop();
        int pw = PANEL_WIDTH - 4;
        int ph = treeBottom() - treeTop();

        g.m_280509_(px, py, px + pw, py + ph, 0xCC15151C);

        // With nothing selected, the panel shows a hint. The mode-row click code also needs a
        // selection, so nothing can be armed.
        if (selectedNodeId == null) {
            g.m_280554_(this.f_96547_, Component.m_237113_("Click a node to view it."),
                    px + 6, py + 8, pw - 12, 0x999999);
            return;
        }

        SkillNode node = SkillNodeRegistry.getNode(selectedNodeId);
        if (node == null) return;
        Set<String> unlocked = SkillTreeHelper.getUnlockedNodeIds(player);
        boolean isUnlocked = unlocked.contains(node.getId());
        LoadoutComponent loadout = player.getCapability(LoadoutComponentProvider.LOADOUT).orElse(null);

        int y = py + 6;
        y = renderHeader(g, node, px, y, pw);

        // A locked node lists its requirements and returns before any mode rows. The click handler
        // also refuses locked nodes, so their modes cannot be armed.
        if (!isUnlocked) {
            g.m_280056_(this.f_96547_, "Locked", px + 6, y, 0xFF6666, false);
            y += 12;
            for (UnlockRequirement req : node.getUnlockRequirements()) {
                for (String line : describeRequirement(req)) {
                    g.m_280554_(this.f_96547_, Component.m_237113_(line), px + 6, y, pw - 12, 0xAAAAAA);
                    y += 10;
                }
            }
            return;
        }

        // The row geometry comes from computeModeRows, which the click handler also calls, so the
        // drawn rows and the clickable rows line up.
        List<ModeRow> rows = computeModeRows(node, pw, y);
        for (ModeRow row : rows) {
            SkillMode mode = row.mode();
            boolean armed = mode.getId().equals(armedModeId);
            int rowTop = row.top();
            int rowHeight = row.height();

            // The row highlight uses the same vertical bounds the click handler tests.
            boolean hovered = mouseX >= px + 4 && mouseX <= px + pw - 4
                    && mouseY >= rowTop && mouseY <= rowTop + rowHeight;

            if (hovered) g.m_280509_(px + 4, rowTop, px + pw - 4, rowTop + rowHeight, 0x33FFFFFF);
            if (armed)   g.m_280509_(px + 4, rowTop, px + pw - 4, rowTop + rowHeight, 0x445AC8FF);

            Component modeName = translatedOrFallback(mode.getNameTranslationKey(), formatModeId(mode.getId()));
            g.m_280614_(this.f_96547_, modeName, px + 6, rowTop + 2, 0xFFFFFF, false);

            // Mastery is read per mode, and 0 is shown when the player has no loadout component.
            float mastery = loadout != null ? loadout.getAbilityMastery(mode.getId()) : 0;
            if (mode.isPassive()) {
                g.m_280056_(this.f_96547_, "Passive - always active once unlocked",
                        px + 6, rowTop + 12, 0x99AACC, false);
            } else {
                // The cooldown appears to be in ticks at 20 per second, so 70 shows as 3.5s. The
                // cost and mastery are rounded to whole numbers.
                g.m_280056_(this.f_96547_,
                        String.format(Locale.ROOT, "Cost %.0f | CD %.1fs | %.0f%%",
                                mode.getSoulCost(), mode.getMaxCooldown() / 20f, mastery),
                        px + 6, rowTop + 12, 0x99AACC, false);
            }

            // Inside a row, the name sits at +2, the stats line at +12 and the description from
            // +22, which matches the 10 + 12 offset in computeModeRows.
            int descY = rowTop + 22;
            for (FormattedCharSequence line : splitDescription(mode, pw)) {
                g.m_280649_(this.f_96547_, line, px + 6, descY, 0xAAAAAA, false);
                descY += this.f_96547_.f_92714_;
            }

            // The bar runs from descY + 2 to descY + 6. That is the last 6 px of the row height,
            // so the next row starts after the 4 px gap.
            int barY = descY + 2;
            g.m_280509_(px + 6, barY, px + pw - 8, barY + 4, 0x33FFFFFF);
            // The track spans pw - 14 = 132 px, from px + 6 to px + pw - 8. Mastery 50 fills 66
            // px, and values over 100 would fill past the track.
            int filled = (int)((pw - 14) * (mastery / 100f));
            g.m_280509_(px + 6, barY, px + 6 + filled, barY + 4, 0xFF6FE38A);

        }

        // The hint goes below the last row, or below the header when the node has no modes.
        int afterRowsY = rows.isEmpty() ? y : rows.get(rows.size() - 1).top() + rows.get(rows.size() - 1).height();
        g.m_280554_(this.f_96547_, Component.m_237113_("Click a mode, then click a slot below to assign it."),
                px + 6, afterRowsY + 8, pw - 12, 0x888888);
    }

    /**
     * Draws the name, type and wrapped lore, then returns the y where mode rows begin.
     * headerHeight must give the same total.
     */
    private int renderHeader(GuiGraphics g, SkillNode node, int px, int y, int pw) {
        g.m_280614_(this.f_96547_, translatedOrFallback(node.getNameTranslationKey(), formatId(node.getId())),
                px + 6, y, 0xFFFFFF, false);
        y += 10;
        g.m_280056_(this.f_96547_, node.getType().name(), px + 6, y, 0x888888, false);
        y += 12;

        Component lore = translatedOrFallback(node.getLoreTranslationKey(), "");
        for (FormattedCharSequence line : this.f_96547_.m_92923_(lore, pw - 12)) {
            g.m_280649_(this.f_96547_, line, px + 6, y, 0xAACCCC, false);
            y += this.f_96547_.f_92714_;
        }
        // The 6 px gap below the lore is also counted in headerHeight.
        return y + 6;
    }

    /**
     * Repeats renderHeader's height without drawing: 10 for the name, 12 for the type, lore lines
     * times line height, plus 6. Any change to renderHeader spacing must be made here too, or
     * mode-row clicks will miss their rows.
     */
    private int headerHeight(SkillNode node, int pw) {
        Component lore = translatedOrFallback(node.getLoreTranslationKey(), "");
        int loreLines = this.f_96547_.m_92923_(lore, pw - 12).size();
        return 10 + 12 + loreLines * this.f_96547_.f_92714_ + 6;
    }

    /**
     * Vertical placement of one mode row in the side panel, in screen pixels.
     */
    private record ModeRow(SkillMode mode, int top, int height) {}

    private List<ModeRow> computeModeRows(SkillNode node, int pw, int startY) {
        List<ModeRow> rows = new ArrayList<>();
        int y = startY;
        for (SkillMode mode : node.getModes()) {
            // At least one description line is reserved, so a mode without description still gets
            // a consistent row height.
            int lineCount = Math.max(1, splitDescription(mode, pw).size());
            // Height = name (10) + stats (12) + description lines + bar area (6). With a 9 px line
            // height and two lines, that is 46 px.
            int height = 10 + 12 + lineCount * this.f_96547_.f_92714_ + 6;
            rows.add(new ModeRow(mode, y, height));
            // Rows are separated by 4 px, which the hover and click tests treat as dead space.
            y += height + 4;
        }
        return rows;
    }

    /**
     * Wraps to pw - 12, the same width the row is drawn with, so the line count used for height
     * matches what is drawn.
     */
    private List<FormattedCharSequence> splitDescription(SkillMode mode, int pw) {
        Component desc = translatedOrFallback(mode.getDescriptionTranslationKey(), "");
        return this.f_96547_.m_92923_(desc, pw - 12);
    }

    /** Resolves a translation key, falling back to plain text if the key is
     *  missing from the lang file. */
    private static Component translatedOrFallback(String key, String fallback) {
        // Gives the translatable text when the key resolves, and otherwise plain text of the
        // fallback.
        return I18n.m_118936_(key) ? Component.m_237115_(key) : Component.m_237113_(fallback);
    }

    /**
     * Builds one plain line per condition in the requirement. A requirement may produce a mastery
     * line, a rank line or both.
     */
    private List<String> describeRequirement(UnlockRequirement req) {
        List<String> lines = new ArrayList<>();
        if (req.getRequiredModeId() != null) {
            SkillMode requiredMode = SkillNodeRegistry.getMode(req.getRequiredModeId());
            String modeLabel = requiredMode != null
                    ? translatedOrFallback(requiredMode.getNameTranslationKey(),
                            formatModeId(req.getRequiredModeId())).getString()
                    : formatModeId(req.getRequiredModeId());
            // Required mastery is truncated for display: 74.9 prints as 74%.
            lines.add("- " + modeLabel + " mastery >= " + (int) req.getRequiredMastery() + "%");
        }
        if (req.getRequiredSoulRank() != null) {
            lines.add("- Soul Rank >= " + req.getRequiredSoulRank());
        }
        // A requirement with neither a mode nor a rank still gets a line, so the locked view
        // always explains something.
        if (lines.isEmpty()) lines.add("- Unlocks once its parent is reachable.");
        return lines;
    }

    // ── Dock ──────────────────────────────────────────────────────────────────

    private int dockSlotX(int slot) { return 8 + slot * 60; }

    private void renderDock(GuiGraphics g, Player player, int mouseX, int mouseY) {
        int dockY = this.f_96544_ - DOCK_HEIGHT;
        g.m_280509_(0, dockY, this.f_96543_, this.f_96544_, 0xCC101018);

        LoadoutComponent loadout = player.getCapability(LoadoutComponentProvider.LOADOUT).orElse(null);
        // Without a loadout component, only the empty dock background is drawn.
        if (loadout == null) return;

        // Slot geometry: y from dockY + 26, 52×24 px, at x = 8, 68, 128 and 188 via dockSlotX. The
        // click handler repeats these numbers exactly.
        int slotY = dockY + 26;
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            int sx = dockSlotX(slot);
            // A null mode id marks an empty slot, which gets a darker fill and the label "Empty".
            String modeId = loadout.getAbilityForSlot(slot);

            boolean hovered  = mouseX >= sx && mouseX <= sx + 52
                    && mouseY >= slotY && mouseY <= slotY + 24;

            int border = hovered ? 0xFFFFFFFF : 0xFF555566;
            g.m_280509_(sx - 1, slotY - 1, sx + 53, slotY + 25, border);
            g.m_280509_(sx, slotY, sx + 52, slotY + 24, modeId != null ? 0xFF2E3E55 : 0xFF232328);

            String label = "Empty";
            if (modeId != null) {
                SkillMode mode = SkillNodeRegistry.getMode(modeId);
                label = mode != null
                        ? translatedOrFallback(mode.getNameTranslationKey(), formatModeId(modeId)).getString()
                        : formatModeId(modeId);
            }
            // Labels measured wider than 48 are cut to 46 and given "..", so they fit the 52 px
            // slot with a 3 px inset.
            if (this.f_96547_.m_92895_(label) > 48) label = this.f_96547_.m_92834_(label, 46) + "..";
            g.m_280056_(this.f_96547_, label, sx + 3, slotY + 3, 0xFFFFFF, false);

            if (modeId != null) {
                boolean onCooldown = loadout.isAbilityOnCooldown(slot, modeId);
                if (onCooldown) {
                    // Remaining ticks are converted to whole seconds by integer division, so 59
                    // ticks shows as 2s and the last 19 ticks show 0s.
                    int secondsLeft = loadout.getCooldownForSlot(slot) / 20;
                    g.m_280056_(this.f_96547_, secondsLeft + "s", sx + 3, slotY + 13, 0xFFAA55, false);
                }
            }
        }
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Left clicks are routed in a fixed order: dock slots, side-panel mode rows, then the
        // super handler (tabs), then the tree. The first match consumes the click.
        if (button == 0) {
            // Dock slot click — performs assignment of the armed mode
            int dockY = this.f_96544_ - DOCK_HEIGHT;
            int slotY = dockY + 26;
            // The same vertical band and slot width as renderDock, so a click matches the
            // highlighted slot.
            if (mouseY >= slotY && mouseY <= slotY + 24) {
                for (int slot = 0; slot < SLOT_COUNT; slot++) {
                    int sx = dockSlotX(slot);
                    if (mouseX >= sx && mouseX <= sx + 52) {
                        // Slot clicks with nothing armed are still consumed below, so they never
                        // fall through to tabs or panning.
                        if (armedModeId != null) {
                            Player player = Minecraft.m_91087_().f_91074_;
                            if (player != null) {
                                // Assign into the currently selected loadout.
                                LoadoutComponent loadout = player
                                        .getCapability(LoadoutComponentProvider.LOADOUT).orElse(null);
                                if (loadout != null) {
                                    DawnNetwork.sendToServer(new C2SAssignAbilityPacket(
                                            loadout.getCurrentLoadoutIndex(), slot, armedModeId));
                                }
                            }
                            // Disarms even when no packet could be sent, so each armed mode is
                            // used for at most one assignment attempt.
                            armedModeId = null;
                        }
                        return true;
                    }
                }
            }

            // Mode row click — arms the mode in the panel
            if (selectedNodeId != null && mouseX >= this.f_96543_ - PANEL_WIDTH) {
                SkillNode node = SkillNodeRegistry.getNode(selectedNodeId);
                Player player = Minecraft.m_91087_().f_91074_;
                if (node != null && player != null
                        && SkillTreeHelper.isNodeUnlocked(player, node.getId())) {
                    int pw = PANEL_WIDTH - 4;
                    // Rebuilds the row layout as renderSidePanel did: panel top + 6, plus the
                    // header height, which is why headerHeight must match renderHeader.
                    int startY = treeTop() + 6 + headerHeight(node, pw);
                    for (ModeRow row : computeModeRows(node, pw, startY)) {
                        if (mouseY >= row.top() && mouseY <= row.top() + row.height()) {
                            // A click on a passive row is consumed but arms nothing, since
                            // passives are always active and have no slot.
                            if (!row.mode().isPassive()) {
                                armedModeId = row.mode().getId();
                            }
                            // Any click inside a row is consumed. Clicks in the gaps fall through
                            // to the later checks.
                            return true;
                        }
                    }
                }
            }

            // Loadout tabs sit inside the tree area, so they get the click first.
            if (super.m_6375_(mouseX, mouseY, button)) return true;

            // Tree click — select a node, or start panning if empty space
            if (mouseX >= TOP_MARGIN && mouseX <= treeRight()
                    && mouseY >= treeTop() && mouseY <= treeBottom()) {
                // Node hit-testing recomputes positions from the visible set, as the render does.
                // Unlike render, it has no vertical clip check and lets locked nodes be selected,
                // so their requirements can be viewed.
                Player player = Minecraft.m_91087_().f_91074_;
                if (player != null) {
                    Set<String> visible = SkillTreeHelper.getVisibleNodeIds(player);
                    Map<String, double[]> positions = computePositions(visible);
                    for (var entry : positions.entrySet()) {
                        int nx = screenX(entry.getValue()[0]);
                        int ny = screenY(entry.getValue()[1]);
                        if (mouseX >= nx - NODE_SIZE / 2 && mouseX <= nx + NODE_SIZE / 2
                                && mouseY >= ny - NODE_SIZE / 2 && mouseY <= ny + NODE_SIZE / 2) {
                            // Takes the first node in HashMap order whose square contains the
                            // click.
                            selectedNodeId = entry.getKey();
                            // Changing selection disarms, so a mode from the previous node cannot
                            // be assigned by accident.
                            armedModeId = null;
                            return true;
                        }
                    }
                }
                // Not on a node — pan.
                dragging = true;
                // The pan anchor is the press position, and the drag handler pans by differences
                // from it.
                lastMouseX = mouseX;
                lastMouseY = mouseY;
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Pans by the change in absolute mouse position since the last event rather than by the
        // supplied drag deltas, then moves the anchor.
        if (dragging && button == 0) {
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
        // Any button release ends panning, not just the left button.
        dragging = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling anywhere left of the panel edge, including over the dock, zooms by 0.1 per
        // scroll unit.
        if (mouseX <= treeRight()) {
            double old = zoom;
            zoom = Math.max(0.5, Math.min(2.0, zoom + delta * 0.1));
            // Keeps the model point under the cursor fixed: zooming from 1.0 to 1.1 at mouseX 400
            // with panX 350 gives 400 - 50 × 1.1 = 345. The point (400 - 345) / 1.1 = 50 is
            // unchanged.
            panX = mouseX - (mouseX - panX) / old * zoom;
            // Same anchor rule for y, done in tree-relative coordinates because screenY adds
            // treeTop().
            panY = mouseY - treeTop() - (mouseY - treeTop() - panY) / old * zoom;
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    // ── String helpers ────────────────────────────────────────────────────────

    private static String formatId(String id) {
        // Splits on dots and underscores and capitalises each piece's first letter, leaving the
        // rest as written: "fire_bolt.quick" becomes "Fire Bolt Quick".
        String[] parts = id.split("[._]");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // Empty pieces from doubled or leading separators are skipped, so they add no extra
            // spaces.
            if (part.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return sb.toString();
    }

    private static String formatModeId(String modeId) {
        // Strip everything up to and including the first '.' before formatting.
        int dot = modeId.indexOf('.');
        // Drops the prefix before the first dot: "fire_bolt.quick" gives "Quick", while "ember"
        // with no dot is formatted whole as "Ember".
        return formatId(dot >= 0 ? modeId.substring(dot + 1) : modeId);
    }
}
