package net.melverio.shadow_slave.helpers;

import net.melverio.shadow_slave.registry.SkillNodeRegistry;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.minecraft.world.entity.LivingEntity;

/**
 * Drives passive skill modes: ticks each {@link SkillMode#isPassive() passive}
 * mode of an entity's unlocked nodes on the server, and dispatches attack
 * events to passive modes' {@link SkillMode#onAttack} hook.
 *
 * <p>Only the unlocked nodes' modes are consulted.
 */
public final class PassiveSkillHelper {

    private PassiveSkillHelper() {}

    /**
     * Ticks every passive mode of every node the caster has unlocked.
     * Does nothing on the client.
     */
    public static void tick(LivingEntity caster) {
        if (caster.m_9236_().f_46443_) return;
        // Node ids with no registered node are skipped. Modes run in the order of the unlocked ids
        // and then each node's mode list.
        for (String nodeId : SkillTreeHelper.getUnlockedNodeIds(caster)) {
            SkillNode node = SkillNodeRegistry.getNode(nodeId);
            if (node == null) continue;
            for (SkillMode mode : node.getModes()) {
                // Non-passive modes are never ticked here.
                if (mode.isPassive()) mode.tick(caster);
            }
        }
    }

    /**
     * Called when {@code attacker} deals damage to {@code target}. Dispatches
     * to the {@link SkillMode#onAttack} hook of the attacker's unlocked
     * passive modes. Does nothing on the client.
     *
     * @param attacker the dealer of damage
     * @param target   the receiver
     * @param damage   the damage dealt
     */
    public static void onAttack(LivingEntity attacker, LivingEntity target, float damage) {
        if (attacker.m_9236_().f_46443_) return;
        for (String nodeId : SkillTreeHelper.getUnlockedNodeIds(attacker)) {
            SkillNode node = SkillNodeRegistry.getNode(nodeId);
            if (node == null) continue;
            for (SkillMode mode : node.getModes()) {
                // Only passive modes see attacks. An active mode of an unlocked node gets no
                // onAttack call from this helper.
                if (mode.isPassive()) mode.onAttack(attacker, target, damage);
            }
        }
    }
}
