package net.melverio.shadow_slave.api;

import net.melverio.shadow_slave.registry.SkillNodeRegistry;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;

/**
 * Public API: Skills — register new skill nodes into SNT's global skill tree,
 * and read nodes and modes back.
 */
public final class SkillAPI {

    /**
     * Static facade only; it is never instantiated.
     */
    private SkillAPI() {}

    public static void register(SkillNode node) {
        SkillNodeRegistry.register(node);
    }

    /**
     * Nodes are looked up by skill name and modes by mode id; both come from SkillNodeRegistry.
     */
    public static SkillNode getNode(String skillName) {
        return SkillNodeRegistry.getNode(skillName);
    }

    /**
     * Returns the registered mode with the given id.
     */
    public static SkillMode getMode(String modeName) {
        return SkillNodeRegistry.getMode(modeName);
    }
}
