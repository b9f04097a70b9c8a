/*
 * Registers an active skill node that strikes nearby living entities and heals the user. On
 * activation in a ServerLevel it plays a sound and draws a particle ring at RADIUS. It then hits
 * every entity, other than the user, that the search region around the user's bounding box returns
 * and m_6084_ keeps. Each hit uses soul damage of DAMAGE_PER_TARGET. Finally it passes half the
 * summed nominal damage to the user's m_5634_.
 */
package net.melverio.shadow_slave.skills.content.soul;

import java.util.function.Consumer;

import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Harvest — strikes every living creature within {@link #RADIUS} for {@link #DAMAGE_PER_TARGET}
 * and mends you for half of every point dealt.
 */
public final class HarvestAbility {
    /**
     * RADIUS sets both the entity search region and the radius of the drawn ring.
     */
    private static final double RADIUS = 6.0;
    private static final float DAMAGE_PER_TARGET = 4.0f;

    private HarvestAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        // This mode costs 30, has a cooldown of 200 and gains 1.0 mastery per use, in whatever
        // units SkillMode applies.
        SkillMode reap = SkillMode.builder(
                        "harvest",
                        "harvest",
                        new ReapBehavior())
                .cost(30)
                .cooldown(200)
                .masteryGain(1.0f)
                .build();

        registrar.accept(SkillNode.builder("harvest", SkillNodeType.ASPECT_ABILITY)
                .icon(new ResourceLocation("dots", "textures/gui/skills/harvest.png"))
                .layout(180, 400)
                .mode(reap)
                .build());
    }

    private static final class ReapBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            // Levels other than ServerLevel stop here, so no sound, damage or heal occurs there.
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) {
                return;
            }
            serverLevel.m_5594_(
                    null,
                    user.m_20183_(),
                    SoundEvents.f_11913_,
                    SoundSource.PLAYERS,
                    1.0f,
                    1.0f);

            spawnHarvestRing(serverLevel, user);

            // Each target adds DAMAGE_PER_TARGET whatever m_6469_ returns. With three targets,
            // totalDrained is 12 and the heal is 6.
            float totalDrained = 0.0f;
            for (LivingEntity target : serverLevel.m_6443_(
                    LivingEntity.class,
                    user.m_20191_().m_82400_(RADIUS),
                    e -> e != user && e.m_6084_())) {
                target.m_6469_(DamageTypeRegistry.soul(serverLevel, user), DAMAGE_PER_TARGET);
                totalDrained += DAMAGE_PER_TARGET;
            }

            // With no targets there is no heal and no burst, although the sound and ring have
            // already played.
            if (totalDrained > 0.0f) {
                user.m_5634_(totalDrained * 0.5f);
                serverLevel.m_8767_(
                        ParticleTypes.f_123750_,
                        user.m_20185_(), user.m_20227_(1.0), user.m_20189_(),
                        14, 0.4, 0.6, 0.4, 0.04);
            }
        }
    }

    // Particle ring traced at RADIUS around the caster's feet.
    private static void spawnHarvestRing(ServerLevel serverLevel, LivingEntity user) {
        // 24 angles 15 degrees apart, each sending two particle types at the ring point, 0.1 above
        // the user's m_20186_ height.
        int points = 24;
        for (int i = 0; i < points; i++) {
            double angle = (2.0 * Math.PI / points) * i;
            double x = user.m_20185_() + Math.cos(angle) * RADIUS;
            double z = user.m_20189_() + Math.sin(angle) * RADIUS;
            serverLevel.m_8767_(
                    ParticleTypes.f_123745_,
                    x, user.m_20186_() + 0.1, z,
                    2, 0.0, 0.15, 0.0, 0.03);
            serverLevel.m_8767_(
                    ParticleTypes.f_123746_,
                    x, user.m_20186_() + 0.1, z,
                    1, 0.0, 0.1, 0.0, 0.02);
        }
    }
}
