/*
 * Builds an in-memory guide tree. initialize empties both maps, then three content classes push
 * every GuideNode through register. register indexes each node by its exact id string, with no
 * normalization, and appends that id to the child list of each parent the node names. Parents are
 * only used as map keys, so a child may be registered before its parent.
 */
package net.melverio.shadow_slave.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.melverio.shadow_slave.guide.GuideNode;
import net.melverio.shadow_slave.guide.content.AspectGuideContent;
import net.melverio.shadow_slave.guide.content.AttributeGuideContent;
import net.melverio.shadow_slave.guide.content.CoreGuideContent;

public final class GuideNodeRegistry {
    private static final Map<String, GuideNode> NODES = new LinkedHashMap<>();
    private static final Map<String, List<String>> CHILDREN_OF = new LinkedHashMap<>();

    private GuideNodeRegistry() {}

    /**
     * Clearing first lets a repeated call rebuild the tree instead of failing on duplicate ids.
     */
    public static void initialize() {
        NODES.clear();
        CHILDREN_OF.clear();

        // Core guide tree
        CoreGuideContent.register(GuideNodeRegistry::register);

        // Attribute subtrees
        AttributeGuideContent.register(GuideNodeRegistry::register);

        // Aspect subtrees
        AspectGuideContent.register(GuideNodeRegistry::register);
    }

    private static void register(GuideNode node) {
        if (NODES.containsKey(node.getId())) {
            throw new IllegalStateException("Duplicate guide node id: " + node.getId());
        }

        NODES.put(node.getId(), node);

        // A node listing two parents appears in both child lists, in registration order.
        for (String parentId : node.getParentNodeIds()) {
            CHILDREN_OF.computeIfAbsent(parentId, k -> new ArrayList<>()).add(node.getId());
        }
    }

    public static GuideNode getNode(String nodeId) {
        return NODES.get(nodeId);
    }

    public static Collection<GuideNode> getAllNodes() {
        return Collections.unmodifiableCollection(NODES.values());
    }

    public static List<String> getChildrenOf(String nodeId) {
        // A known parent returns the stored list itself, so changes to it alter the tree; an
        // unknown id returns an immutable empty list.
        return CHILDREN_OF.getOrDefault(nodeId, Collections.emptyList());
    }
}
