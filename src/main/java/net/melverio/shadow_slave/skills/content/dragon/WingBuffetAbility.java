/*
 * Area launch: plays a sound, draws a ring of rising particles, then sets the vertical speed of
 * each live hostile mob near the user to a fixed upward value. register wraps BuffetBehavior in a
 * single mode on one node. No damage is dealt; only motion changes.
 */
package net.melverio.shadow_slave.skills.content.dragon;

import java.util.function.Consumer;

import net.melverio.shadow_slave.handlers.EchoHandler;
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
 * A wing-beat that launches all nearby hostiles upward.
 */
public final class WingBuffetAbility {

    /**
     * The ring is drawn at 0.8 of this, 4.8 blocks, and the hit box is inflated by the full 6
     * blocks on each side.
     */
    private static final double RADIUS = 6.0;
    /**
     * Set as the mob's new vertical speed, not added to it, so the launch is the same height
     * whether the mob was falling or rising.
     */
    private static final double LAUNCH_VELOCITY = 0.9;

    private WingBuffetAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode buffet = SkillMode.builder("wing_buffet", "wing_buffet", new BuffetBehavior())
                .cost(20).cooldown(140).masteryGain(1).build();
        registrar.accept(SkillNode.builder("wing_buffet", SkillNodeType.ASPECT_ABILITY)
                .icon(new ResourceLocation("dots", "textures/gui/skills/wing_buffet.png")).layout(220, 340).mode(buffet).build());
    }

    private static final class BuffetBehavior implements SkillBehavior {

        @Override
        public void activate(LivingEntity user) {
            // Client calls do nothing; the launch runs on the server only.
            if (!(user.m_9236_() instanceof ServerLevel level)) return;

            level.m_5594_(null, user.m_20183_(), SoundEvents.f_12230_,
                    SoundSource.PLAYERS, 1.2f, 0.6f);

            double cx = user.m_20185_(), cy = user.m_20186_() + 0.1, cz = user.m_20189_();
            // Sixteen points 2π/16 apart, 22.5 degrees each, at 0.1 above the feet.
            for (int i = 0; i < 16; i++) {
                double angle = (2 * Math.PI / 16) * i;
                double px = cx + Math.cos(angle) * RADIUS * 0.8;
                double pz = cz + Math.sin(angle) * RADIUS * 0.8;
                // The only nonzero spread is vertical, 0.3, so the particles scatter upward from
                // the ring.
                level.m_8767_(ParticleTypes.f_123796_, px, cy, pz, 1, 0.0, 0.3, 0.0, 0.05);
            }

            AABB reach = user.m_20191_().m_82400_(RADIUS);
            for (Mob hostile : level.m_6443_(Mob.class, reach, m -> m.m_6084_() && m instanceof Enemy
                    && !EchoHandler.isFriendly(m, user))) {
                // Current horizontal motion is kept, so a mob already moving sideways keeps
                // drifting while it rises.
                Vec3 motion = hostile.m_20184_();
                hostile.m_20334_(motion.f_82479_, LAUNCH_VELOCITY, motion.f_82481_);
                // Marks the velocity change so clients receive it.
                hostile.f_19864_ = true;
            }
        }
    }
}
