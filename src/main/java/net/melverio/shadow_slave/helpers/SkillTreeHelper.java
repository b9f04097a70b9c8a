package net.melverio.shadow_slave.helpers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.aspects.ability.AspectAbilityKit;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.LoadoutComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.registry.AspectAbilityKitRegistry;
import net.melverio.shadow_slave.registry.SkillNodeRegistry;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.melverio.shadow_slave.skills.UnlockRequirement;
import net.minecraft.world.entity.LivingEntity;

/**
 * Query helper for skill tree node state: what a player has unlocked and
 * which nodes are visible in the UI.
 */
public final class SkillTreeHelper {

    private SkillTreeHelper() {}

    // ------------------------------------------------------------------
    // Primary query
    // ------------------------------------------------------------------

    /**
     * Computes the complete set of unlocked node IDs for {@code player}.
     *
     * Rank-granted, manually self-awarded, and manually technique-unlocked nodes
     * are always included. These are the "from t=0" nodes that prerequisites
     * can be measured against.
     *
     * Tree-unlocked nodes are then resolved by BFS from those sources; a tree
     * node unlocks as soon as any one of its parents is in the set AND its
     * unlock requirements are all satisfied.
     */
    public static Set<String> getUnlockedNodeIds(LivingEntity player) {
        // LinkedHashSet keeps the seed ids first, followed by nodes in the order the walk unlocks
        // them, and callers see that order.
        Set<String> unlocked = new LinkedHashSet<>();
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);

        // Without an Aspect capability nothing is unlocked, not even tree nodes that have no
        // requirements.
        if (aspect == null) return unlocked;

        unlocked.addAll(aspect.getRankGrantedNodeIds());
        unlocked.addAll(aspect.getManualAbilityIds());
        unlocked.addAll(aspect.getManualTechniqueIds());

        // Drop any IDs that no longer exist in the registry.
        unlocked.removeIf(id -> SkillNodeRegistry.getNode(id) == null);

        // Breadth-first walk from every seed. A child already in the set is skipped, which also
        // stops cycles. Requirements are tested against the set as it stands at that moment. The
        // walk is repeated from the whole set until a pass adds nothing, so a child whose required
        // node is added later is retried.
        boolean changed;
        do {
            changed = false;
            Deque<String> frontier = new ArrayDeque<>(unlocked);
            while (!frontier.isEmpty()) {
                String currentId = frontier.poll();
                for (String childId : SkillNodeRegistry.getChildrenOf(currentId)) {
                    if (unlocked.contains(childId)) continue;
                    SkillNode child = SkillNodeRegistry.getNode(childId);
                    if (child == null) continue;
                    if (requirementsMet(child.getUnlockRequirements(), player, unlocked)) {
                        unlocked.add(childId);
                        frontier.add(childId);
                        changed = true;
                    }
                }
            }
        } while (changed);

        return unlocked;
    }

    /** Returns all unlocked SkillNode objects of the given type. */
    public static List<SkillNode> getUnlockedNodesOfType(LivingEntity player, SkillNodeType type) {
        // Every query here rebuilds the full unlocked set, requirement checks included.
        List<SkillNode> result = new ArrayList<>();
        for (String id : getUnlockedNodeIds(player)) {
            SkillNode node = SkillNodeRegistry.getNode(id);
            if (node != null && node.getType() == type) result.add(node);
        }
        return result;
    }

    /** Returns true if the given node is unlocked for this player. */
    public static boolean isNodeUnlocked(LivingEntity player, String nodeId) {
        return getUnlockedNodeIds(player).contains(nodeId);
    }

    /**
     * Returns all node IDs that should be visible in the UI: the unlocked nodes,
     * all nodes from the player's primary and secondary ability kits, and every
     * descendant of those nodes in the tree.
     */
    public static Set<String> getVisibleNodeIds(LivingEntity player) {
        Set<String> visible = new LinkedHashSet<>(getUnlockedNodeIds(player));

        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);

        // Include all nodes from the player's primary ability kit
        if (aspect != null && aspect.getAspectRank() != null) {
            AspectAbilityKit kit = aspect.getAspectRank().getAbilityKit();
            // Kit ids are added even when the registry lacks them. The filter after the walk drops
            // them.
            if (kit != null) visible.addAll(kit.getAllNodeIds());
        }

        // Include all nodes from the player's secondary (hybrid) ability kit
        if (aspect != null && aspect.hasSecondaryElement()) {
            AspectAbilityKit secondaryKit = AspectAbilityKitRegistry.fromId(aspect.getSecondaryAbilityKitId());
            if (secondaryKit != null) visible.addAll(secondaryKit.getAllNodeIds());
        }

        // Include all visible nodes plus all children that could unlock from them —
        // makes locked nodes appear in the GUI so the player can see upcoming abilities.
        Deque<String> frontier = new ArrayDeque<>(visible);
        // Unlike the unlocked walk, no requirements are checked here, so every descendant becomes
        // visible. add() returning false prevents revisits and cycles. Registry filtering only
        // happens after the walk, so children of unknown ids are still reached.
        while (!frontier.isEmpty()) {
            String id = frontier.poll();
            for (String childId : SkillNodeRegistry.getChildrenOf(id)) {
                if (visible.add(childId)) frontier.add(childId);
            }
        }

        // Drop IDs that no longer exist in the registry.
        visible.removeIf(id -> SkillNodeRegistry.getNode(id) == null);

        return visible;
    }

    // ------------------------------------------------------------------
    // Internal helpers
    // ------------------------------------------------------------------

    private static boolean requirementsMet(List<UnlockRequirement> requirements, LivingEntity player, Set<String> unlockedSoFar) {
        // With no requirements, the node unlocks as soon as any parent is unlocked.
        if (requirements.isEmpty()) return true;

        LoadoutComponent loadout = player.getCapability(LoadoutComponentProvider.LOADOUT).orElse(null);
        AspectComponent aspect   = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);

        // Every requirement in the list must pass. Within one requirement, every condition that is
        // set must pass, and unset ones are ignored.
        for (UnlockRequirement req : requirements) {
            // Mastery check
            if (req.getRequiredModeId() != null) {
                // Without a loadout capability, mastery counts as 0, so any positive required
                // mastery fails.
                float mastery = loadout != null ? loadout.getAbilityMastery(req.getRequiredModeId()) : 0f;
                if (mastery < req.getRequiredMastery()) return false;
            }

            AbstractAspectRank.SoulRank requiredRank = req.getRequiredSoulRank();
            if (requiredRank != null) {
                if (aspect == null || aspect.getAspectRank() == null) return false;
                // Ranks compare by enum ordinal, so declaration order in the enum is the rank
                // order.
                if (aspect.getAspectRank().getSoulRank().ordinal() < requiredRank.ordinal()) return false;
            }

            AbstractAspectRank.AspectRank requiredAspectRank = req.getRequiredAspectRank();
            if (requiredAspectRank != null) {
                // This compares the rolled rank, not getAspectRank().
                if (aspect == null || aspect.getRolledAspectRank() == null) return false;
                if (aspect.getRolledAspectRank().ordinal() < requiredAspectRank.ordinal()) return false;
            }

            // Node prerequisites only see nodes unlocked before this check.
            for (String requiredNodeId : req.getRequiredNodeIds()) {
                if (!unlockedSoFar.contains(requiredNodeId)) return false;
            }
        }
        return true;
    }
}
