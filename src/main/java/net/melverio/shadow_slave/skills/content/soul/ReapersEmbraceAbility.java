/*
 * Registers an active skill node that picks the nearest living entity along the user's line of
 * sight within REACH. It hits that entity once with DAMAGE of soul damage and heals the user by a
 * fixed share. Candidates are first gathered from a coarse region and then filtered by a segment
 * test against each candidate's widened box. On a hit it plays a sound, draws a particle ray from
 * target to user and sends a burst at the user.
 */
package net.melverio.shadow_slave.skills.content.soul;

import java.util.Optional;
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
import net.minecraft.world.phys.Vec3;

/**
 * Reaper's Embrace — instantly rend the nearest creature you're looking at within {@link #REACH}:
 * it takes {@link #DAMAGE}, and you're mended for 60% of every point dealt.
 */
public final class ReapersEmbraceAbility {
    private static final double REACH = 5.0;
    private static final float DAMAGE = 12.0f;

    private ReapersEmbraceAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode embrace = SkillMode.builder(
                        "reapers_embrace",
                        "reapers_embrace",
                        new RendBehavior())
                .cost(35)
                .cooldown(280)
                .masteryGain(1.0f)
                .build();

        registrar.accept(SkillNode.builder("reapers_embrace", SkillNodeType.ASPECT_ABILITY)
                .icon(new ResourceLocation("dots", "textures/gui/skills/reapers_embrace.png"))
                .layout(220, 400)
                .mode(embrace)
                .build());
    }

    private static final class RendBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) {
                return;
            }
            Vec3 eyePos = user.m_146892_();
            // reach is the segment's end point: eyePos plus the m_20154_ vector scaled by REACH.
            Vec3 reach = eyePos.m_82549_(user.m_20154_().m_82490_(REACH));

            LivingEntity target = null;
            double bestDistSq = Double.MAX_VALUE;
            // The region is built from the user's bounding box and the scaled look vector, widened
            // by 1.0. It only pre-filters, and the segment test decides.
            for (LivingEntity candidate : serverLevel.m_6443_(
                    LivingEntity.class,
                    user.m_20191_().m_82369_(user.m_20154_().m_82490_(REACH)).m_82400_(1.0),
                    e -> e != user && e.m_6084_())) {
                // Each box is widened by 0.3 before the test, so near-misses still count, and an
                // empty Optional means the line misses.
                Optional<Vec3> hit = candidate.m_20191_().m_82400_(0.3).m_82371_(eyePos, reach);
                if (hit.isPresent()) {
                    // Squared distance orders hits without a square root, and the hit point
                    // nearest eyePos wins, so the front creature is chosen over one behind it.
                    double distSq = eyePos.m_82557_(hit.get());
                    if (distSq < bestDistSq) {
                        bestDistSq = distSq;
                        target = candidate;
                    }
                }
            }
            // A miss returns before any damage, heal, sound or particles.
            if (target == null) {
                return;
            }

            target.m_6469_(DamageTypeRegistry.soul(serverLevel, user), DAMAGE);
            // The heal is fixed at 12 × 0.6 = 7.2, whatever m_6469_ does with the damage.
            user.m_5634_(DAMAGE * 0.6f);

            serverLevel.m_5594_(
                    null,
                    user.m_20183_(),
                    SoundEvents.f_12558_,
                    SoundSource.PLAYERS,
                    1.0f,
                    0.8f);
            spawnReapRay(serverLevel, user, target);
            serverLevel.m_8767_(
                    ParticleTypes.f_123750_,
                    user.m_20185_(), user.m_20227_(1.0), user.m_20189_(),
                    10, 0.3, 0.4, 0.3, 0.03);
        }

        /**
         * Six points at t = 1/7 up to 6/7 from target toward user, leaving both ends bare. The y
         * value blends m_20227_(0.5) of each entity.
         */
        private static void spawnReapRay(ServerLevel serverLevel, LivingEntity user, LivingEntity target) {
            int steps = 6;
            for (int i = 1; i <= steps; i++) {
                double t = (double) i / (steps + 1);
                double x = target.m_20185_() + (user.m_20185_() - target.m_20185_()) * t;
                double y = target.m_20227_(0.5) + (user.m_20227_(0.5) - target.m_20227_(0.5)) * t;
                double z = target.m_20189_() + (user.m_20189_() - target.m_20189_()) * t;
                serverLevel.m_8767_(ParticleTypes.f_123746_, x, y, z, 2, 0.05, 0.05, 0.05, 0.01);
            }
        }
    }
}
