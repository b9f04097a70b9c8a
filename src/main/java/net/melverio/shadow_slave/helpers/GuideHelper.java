/*
 * Works out which guide nodes a player may see by walking the node graph breadth-first from
 * parentless roots. Each node is admitted only if requirementMet passes against the player's
 * aspect or attribute capability. The walk reads the registry's node list, child lists and
 * lookups, so a node is shown as soon as any visible parent reaches it.
 */
package net.melverio.shadow_slave.helpers;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.AttributeComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.guide.GuideNode;
import net.melverio.shadow_slave.guide.GuideRequirement;
import net.melverio.shadow_slave.registry.GuideNodeRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public final class GuideHelper {

    private GuideHelper() {}

    // Returns the set of visible node ids for this player.
    // Root nodes are visible if their requirement is met. Children are visible if
    // their requirement is met AND they are connected downward from a visible root.
    public static Set<String> getVisibleNodeIds(Player player) {
        // Insertion order is kept: roots in registry order, then children in the order the walk
        // first reaches them.
        Set<String> visible = new LinkedHashSet<>();
        Deque<GuideNode> queue = new ArrayDeque<>();

        for (GuideNode node : GuideNodeRegistry.getAllNodes()) {
            if (node.getParentNodeIds().isEmpty() && requirementMet(node, player)) {
                visible.add(node.getId());
                queue.add(node);
            }
        }

        while (!queue.isEmpty()) {
            GuideNode current = queue.poll();
            for (String childId : GuideNodeRegistry.getChildrenOf(current.getId())) {
                // Skipping ids already shown stops a node with several visible parents, or a
                // cycle, from being queued twice.
                if (visible.contains(childId)) continue;
                GuideNode child = GuideNodeRegistry.getNode(childId);
                if (child != null && requirementMet(child, player)) {
                    visible.add(childId);
                    queue.add(child);
                }
            }
        }

        return visible;
    }

    private static boolean requirementMet(GuideNode node, Player player) {
        GuideRequirement req = node.getRequirement();
        if (req == null) return true;

        // An aspect requirement wins outright: when it is set, the attribute requirement is never
        // checked.
        if (req.getRequiredAspect() != null) {
            AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
            return aspect != null && aspect.getAspectRank() != null
                    && req.getRequiredAspect() == aspect.getAspectRank().getElement();
        }

        if (req.getRequiredAttribute() != null) {
            AttributeComponent attrs = player.getCapability(AttributeComponentProvider.ATTRIBUTE).orElse(null);
            if (attrs == null) return false;
            if (attrs.hasAttribute(req.getRequiredAttribute())) return true;
            List<ResourceLocation> chain = req.getAttributeChain();
            if (chain == null) return false;
            // Holding any chain entry after the required one also passes: for chain [a, b, c]
            // requiring b, having b or c passes but a alone fails. If the required id is not in
            // the chain, indexOf gives -1 and every chain entry counts.
            int reqIndex = chain.indexOf(req.getRequiredAttribute());
            for (int i = reqIndex + 1; i < chain.size(); i++) {
                if (attrs.hasAttribute(chain.get(i))) return true;
            }
            return false;
        }

        return true;
    }
}
