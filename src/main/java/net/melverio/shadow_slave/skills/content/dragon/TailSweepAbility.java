/*
 * Close-range sweep: one sound, a flat ring of particles around the user, then every hostile mob
 * in a box around the user takes soul damage and is shoved outward. register wraps SweepBehavior
 * in one mode and one node. RADIUS drives both the drawn ring and the hit box, but the ring is
 * drawn smaller than the area that is hit.
 */
package net.melverio.shadow_slave.skills.content.dragon;

import java.util.function.Consumer;

import net.melverio.shadow_slave.handlers.EchoHandler;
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A wide sweep that shoves nearby hostiles away and deals light soul damage.
 */
public final class TailSweepAbility {

    /**
     * The ring is drawn at 0.7 of this, 3.5 blocks, while the box is inflated by the full 5 blocks
     * on every side.
     */
    private static final double RADIUS = 5.0;
    private static final float DAMAGE = 5.0f;
    /**
     * Length of the horizontal push; the vertical part is fixed separately at 0.4.
     */
    private static final double KNOCKBACK = 1.2;

    private TailSweepAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode sweep = SkillMode.builder("tail_sweep", "tail_sweep", new SweepBehavior())
                .cost(20).cooldown(100).masteryGain(2).build();
        registrar.accept(SkillNode.builder("tail_sweep", SkillNodeType.ASPECT_ABILITY)
                .icon(new ResourceLocation("dots", "textures/gui/skills/tail_sweep.png")).layout(180, 340).mode(sweep).build());
    }

    private static final class SweepBehavior implements SkillBehavior {

        @Override
        public void activate(LivingEntity user) {
            // Only the server copy runs the sweep, so damage and knockback are applied once.
            if (!(user.m_9236_() instanceof ServerLevel level)) return;

            level.m_5594_(null, user.m_20183_(), SoundEvents.f_12317_,
                    SoundSource.PLAYERS, 1.0f, 0.7f);

            // Ring height is 0.3 above the feet; the second particle uses its own height of 0.05.
            double cx = user.m_20185_(), cy = user.m_20186_() + 0.3, cz = user.m_20189_();
            // Ten points 2π/10 apart, 36 degrees each, evenly around the user.
            for (int i = 0; i < 10; i++) {
                double angle = (2 * Math.PI / 10) * i;
                double px = cx + Math.cos(angle) * RADIUS * 0.7;
                double pz = cz + Math.sin(angle) * RADIUS * 0.7;
                level.m_8767_(ParticleTypes.f_123766_, px, cy, pz, 1, 0.0, 0.0, 0.0, 0.0);
                level.m_8767_(ParticleTypes.f_123796_, px, user.m_20186_() + 0.05, pz,
                        1, 0.0, 0.0, 0.0, 0.01);
            }

            // The box is a cube, not a circle, so a mob near a corner can be hit from up to about
            // 7 blocks away horizontally.
            AABB reach = user.m_20191_().m_82400_(RADIUS);
            for (Mob hostile : level.m_6443_(Mob.class, reach, e -> e.m_6084_() && e instanceof Enemy
                    && !EchoHandler.isFriendly(e, user))) {
                // Damage comes before the push, and every hostile Mob in the box gets both.
                hostile.m_6469_(DamageTypeRegistry.soul(level, user), DAMAGE);
                // Direction from user to mob, made unit length, then scaled; a mob at offset (3,
                // 0, 4) has length 5, giving (0.6, 0, 0.8) and then (0.72, 0, 0.96).
                Vec3 away = hostile.m_20182_().m_82546_(user.m_20182_()).m_82541_().m_82490_(KNOCKBACK);
                // Replaces the mob's whole velocity: X and Z come from the push and Y is a fixed
                // 0.4 hop, so the Y of the direction is dropped.
                hostile.m_20334_(away.f_82479_, 0.4, away.f_82481_);
                // Flags the entity so the new velocity is sent to clients instead of only changing
                // on the server.
                hostile.f_19864_ = true;
            }
        }
    }
}
