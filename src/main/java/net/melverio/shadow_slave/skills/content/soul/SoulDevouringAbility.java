/*
 * Registers a passive node whose only hook is onAttack. In a ServerLevel it sends a particle wisp
 * halfway between attacker and target. Then, for players carrying a soul core component, it
 * replenishes a fixed amount of soul essence.
 */
package net.melverio.shadow_slave.skills.content.soul;

import java.util.function.Consumer;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Soul Devouring — passive. Each landed attack replenishes soul essence.
 */
public final class SoulDevouringAbility {
    private SoulDevouringAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        // Passive mode with zero cost, cooldown and mastery gain, so it acts only through
        // onAttack.
        SkillMode mode = SkillMode.builder(
                        "soul_devouring",
                        "soul_devouring",
                        new SoulDevouringBehavior())
                .cost(0).cooldown(0).masteryGain(0.0f).passive().build();
        registrar.accept(SkillNode.builder("soul_devouring", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("soul_devouring"))
                .layout(260, 90)
                .mode(mode)
                .build());
    }

    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class SoulDevouringBehavior implements SkillBehavior {
        /**
         * A flat amount per landed attack, independent of the damage argument and of the target's
         * type, so players count too.
         */
        private static final double ESSENCE_PER_ATTACK = 30.0;

        // On-attack payoff: when one of the player's swings connects, show a wisp between the two
        // and refill a chunk of essence so a fighting player self-sustains off their combat.
        @Override
        public void onAttack(LivingEntity user, LivingEntity target, float damage) {
            if (user.m_9236_() instanceof ServerLevel serverLevel) {
                double x = target.m_20185_() + (user.m_20185_() - target.m_20185_()) * 0.5;
                double y = target.m_20227_(0.5) + (user.m_20227_(0.5) - target.m_20227_(0.5)) * 0.5;
                double z = target.m_20189_() + (user.m_20189_() - target.m_20189_()) * 0.5;
                serverLevel.m_8767_(ParticleTypes.f_123746_, x, y, z, 2, 0.1, 0.1, 0.1, 0.02);
            }
            // The essence step sits outside the ServerLevel check, so it runs wherever onAttack is
            // called. Non-players, and players without the component, get only the particle.
            if (user instanceof Player player) {
                SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
                if (soul == null) return;
                soul.replenishSoulEssence(ESSENCE_PER_ATTACK);
            }
        }
    }
}
