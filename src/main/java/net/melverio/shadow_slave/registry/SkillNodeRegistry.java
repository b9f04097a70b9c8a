/*
 * Collects skill nodes, their modes and a parent-to-children index from nine content classes, all
 * passed through register. initialize clears the three maps first, so it can run again. Node, mode
 * and parent ids are normalized through AddonHelper.resolveId before they are used as keys, and
 * every getter normalizes its argument the same way.
 */
package net.melverio.shadow_slave.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.melverio.shadow_slave.helpers.AddonHelper;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.content.attributes.IronWillContent;
import net.melverio.shadow_slave.skills.content.attributes.RollTheDiceContent;
import net.melverio.shadow_slave.skills.content.attributes.SecondWindContent;
import net.melverio.shadow_slave.skills.content.dragon.DragonContent;
import net.melverio.shadow_slave.skills.content.dream_realm.DreamWalkingAbility;
import net.melverio.shadow_slave.skills.content.light.LightContent;
import net.melverio.shadow_slave.skills.content.rune.RuneContent;
import net.melverio.shadow_slave.skills.content.shadow.ShadowContent;
import net.melverio.shadow_slave.skills.content.soul.SoulContent;

public final class SkillNodeRegistry {
    private static final Map<String, SkillNode> NODES = new LinkedHashMap<>();
    private static final Map<String, SkillMode> MODES = new LinkedHashMap<>();
    /**
     * Unlike NODES and MODES, this is a plain HashMap, so iterating over parents has no set order;
     * each child list still keeps registration order.
     */
    private static final Map<String, List<String>> CHILDREN_OF = new HashMap<>();

    private SkillNodeRegistry() {}

    public static void initialize() {
        NODES.clear();
        MODES.clear();
        CHILDREN_OF.clear();

        ShadowContent.register(SkillNodeRegistry::register);
        RuneContent.register(SkillNodeRegistry::register);
        RollTheDiceContent.register(SkillNodeRegistry::register);
        LightContent.register(SkillNodeRegistry::register);
        DragonContent.register(SkillNodeRegistry::register);
        SoulContent.register(SkillNodeRegistry::register);
        DreamWalkingAbility.register(SkillNodeRegistry::register);
        IronWillContent.register(SkillNodeRegistry::register);
        SecondWindContent.register(SkillNodeRegistry::register);
    }

    private static String normalize(String id) {
        return AddonHelper.resolveId(id).toString();
    }

    public static void register(SkillNode node) {
        String nodeId = normalize(node.getId());

        // The check uses the normalized id, so two raw ids that resolve to the same string
        // collide.
        if (NODES.containsKey(nodeId))
            throw new IllegalStateException("Duplicate SkillNode id: " + node.getId());

        NODES.put(nodeId, node);

        for (SkillMode mode : node.getModes()) {
            String modeId = normalize(mode.getId());

            // All nodes share one mode id space. If a duplicate throws here, this node and any
            // modes stored before it stay in the maps.
            if (MODES.containsKey(modeId))
                throw new IllegalStateException("Duplicate SkillMode id: " + mode.getId());
            MODES.put(modeId, mode);
        }

        // Child ids are stored as node.getId() returns them, without normalization, while the
        // parent key is normalized; getNode normalizes a child id again when it is looked up. A
        // parent does not need to be registered yet.
        for (String parentId : node.getParentNodeIds())
            CHILDREN_OF.computeIfAbsent(normalize(parentId), k -> new ArrayList<>()).add(node.getId());
    }

    public static SkillNode getNode(String nodeId) {
        return NODES.get(normalize(nodeId));
    }

    public static SkillMode getMode(String modeId) {
        return MODES.get(normalize(modeId));
    }

    public static Collection<SkillNode> getAllNodes() {
        return Collections.unmodifiableCollection(NODES.values());
    }

    public static List<String> getChildrenOf(String nodeId) {
        // A known parent returns the stored list itself; any other id returns an immutable empty
        // list.
        return CHILDREN_OF.getOrDefault(normalize(nodeId), Collections.emptyList());
    }
}
