package net.melverio.shadow_slave.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.handlers.MemoryAbilityHandler;
import net.melverio.shadow_slave.helpers.MemoryAbilityPoolHelper;
import net.melverio.shadow_slave.registry.SkillNodeRegistry;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Awakened-specific ability cast goal that draws from both the mob's own aspect node
 * ability modes and its memory abilities.
 *
 * <p><b>Aspect abilities:</b> Enumerates all unlocked aspect nodes via
 * {@link AspectComponent#getAllUnlockedAbilities(LivingEntity)}, collects every non-passive,
 * non-excluded mode from each node, and fires one at random via {@link SkillMode#onInputStart(LivingEntity)}.
 *
 * <p><b>Memory abilities:</b> Draws from
 * {@link MemoryAbilityPoolHelper#getActivePool(LivingEntity)} and activates a random entry
 * via {@link MemoryAbilityHandler#handleActivationRequest}.
 *
 * <p>While the mob has a living target, one attempt is made every {@value #ATTEMPT_INTERVAL_TICKS} ticks.
 */
public class AwakenedAbilityCastGoal extends Goal {

    /**
     * The counter starts at 0, so the first attempt fires on the first tick. After that the
     * 30-tick countdown plus the firing tick spaces attempts 31 ticks apart.
     */
    private static final int ATTEMPT_INTERVAL_TICKS = 30;

    /** Mode IDs never cast by this goal. */
    private static final Set<String> EXCLUDED_MODE_IDS = Set.of(
            "commanding_voice.pacify",
            "commanding_voice.rally",
            "commanding_voice.stop",
            "commanding_voice.drop",
            "draconic_wings.soar",
            "soul_core_implantation.implant",
            "rune_study.study",
            "enchanting.enchant",
            "shadow_manifestation.sword",
            "dream_walking.walk",
            "dream_walking.gateway"
    );

    private final Mob mob;
    /**
     * Not reset when the goal stops, so a countdown left over from an earlier target carries over
     * to the next one.
     */
    private int ticksUntilNextAttempt;

    public AwakenedAbilityCastGoal(Mob mob) {
        this.mob = mob;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        // Uses the same check as starting, so the goal stops as soon as the target is gone or no
        // longer living.
        return m_8036_();
    }

    @Override
    public void m_8037_() {
        if (ticksUntilNextAttempt > 0) {
            ticksUntilNextAttempt--;
            return;
        }
        // The cooldown is set before the cast is tried. If the chosen side has nothing castable,
        // that attempt is still used up.
        ticksUntilNextAttempt = ATTEMPT_INTERVAL_TICKS;

        // 50/50 between an aspect ability and a memory ability.
        if (mob.m_217043_().m_188499_()) {
            tryCastAspectAbility();
        } else {
            tryCastMemoryAbility();
        }
    }

    // ── Aspect ability ──────────────────────────────────────────────────────────

    private void tryCastAspectAbility() {
        // Mobs without the aspect capability never cast aspect abilities. Only onInputStart is
        // called, and no matching end input follows.
        mob.getCapability(AspectComponentProvider.ASPECT).ifPresent(aspect -> {
            List<SkillMode> candidates = collectCandidateModes(aspect);
            if (candidates.isEmpty()) return;
            // Uniform over modes rather than nodes, so a node with three modes is picked three
            // times as often as a node with one.
            SkillMode chosen = candidates.get(mob.m_217043_().m_188503_(candidates.size()));
            chosen.onInputStart(mob);
        });
    }

    /**
     * Returns every non-passive, non-excluded SkillMode from the mob's unlocked nodes.
     */
    private List<SkillMode> collectCandidateModes(AspectComponent aspect) {
        List<SkillMode> candidates = new ArrayList<>();
        for (String nodeId : aspect.getAllUnlockedAbilities(mob)) {
            SkillNode node = SkillNodeRegistry.getNode(nodeId);
            // Unlocked ids with no registered node are skipped.
            if (node == null) continue;
            for (SkillMode mode : node.getModes()) {
                if (mode.isPassive() || EXCLUDED_MODE_IDS.contains(mode.getId())) continue;
                candidates.add(mode);
            }
        }
        return candidates;
    }

    // ── Memory ability ──────────────────────────────────────────────────────────

    private void tryCastMemoryAbility() {
        List<MemoryAbilityPoolHelper.PooledAbility> pool = MemoryAbilityPoolHelper.getActivePool(mob);
        if (pool.isEmpty()) return;
        MemoryAbilityPoolHelper.PooledAbility chosen = pool.get(mob.m_217043_().m_188503_(pool.size()));
        // Activation goes through the handler using only the enchantment id.
        MemoryAbilityHandler.handleActivationRequest(mob, chosen.enchantmentId());
    }
}
