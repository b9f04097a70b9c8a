/*
 * Registers "cinder_step", a single dash mode (cost 15, cooldown 100). Its behaviour pushes the
 * user along its look direction and leaves a four-step particle trail. It then passes
 * IGNITE_SECONDS to m_20254_ on every other live entity in a box stretched four blocks ahead.
 * Nothing is stored between activations.
 */
package net.melverio.shadow_slave.skills.content.light;

import java.util.function.Consumer;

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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class EmberHeartAbility {
    private static final double DASH_SPEED = 1.3;
    private static final double DASH_REACH = 4.0;
    private static final int IGNITE_SECONDS = 5;

    private EmberHeartAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode dash = SkillMode.builder("cinder_step", "cinder_step", new DashBehavior())
                .cost(15.0f).cooldown(100).masteryGain(1.0f).build();

        registrar.accept(SkillNode.builder("cinder_step", SkillNodeType.ASPECT_ABILITY)
                .icon(new ResourceLocation("dots", "textures/gui/skills/cinder_step.png"))
                .layout(220, 260)
                .mode(dash).build());
    }

    private static final class DashBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            Vec3 look = user.m_20154_();
            // Horizontal velocity is the look vector times 1.3. The vertical part keeps its
            // current value but at least 0.15, so a value of 0 becomes 0.15.
            user.m_20334_(look.f_82479_ * DASH_SPEED, Math.max(user.m_20184_().f_82480_, 0.15), look.f_82481_ * DASH_SPEED);
            user.f_19864_ = true;

            serverLevel.m_5594_(null, user.m_20183_(), SoundEvents.f_11932_, SoundSource.PLAYERS, 1f, 1.3f);

            // Trail particles start from m_20182_ and are placed at 1 to 4 blocks along look,
            // raised by 0.5.
            Vec3 eye = user.m_20182_();
            for (int step = 1; step <= 4; step++) {
                Vec3 tip = eye.m_82549_(look.m_82490_(step));
                serverLevel.m_8767_(ParticleTypes.f_123744_, tip.f_82479_, tip.f_82480_ + 0.5, tip.f_82481_, 4, 0.15, 0.15, 0.15, 0.01);
            }

            // The box is the user's m_20191_ box passed through m_82369_ with look * 4, then
            // through m_82400_(1.0). Whatever lies in that box when the skill fires is tested, not
            // the point the user ends up at.
            AABB dashPath = user.m_20191_().m_82369_(look.m_82490_(DASH_REACH)).m_82400_(1.0);
            // The user is excluded, so it never ignites itself, and each target must pass m_6084_.
            for (LivingEntity target : user.m_9236_().m_6443_(LivingEntity.class, dashPath, e -> e != user && e.m_6084_())) {
                target.m_20254_(IGNITE_SECONDS);
            }
        }
    }
}
