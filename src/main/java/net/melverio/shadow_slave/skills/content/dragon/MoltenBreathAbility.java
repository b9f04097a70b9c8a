/*
 * Three-part activation of a breath ability: play a sound at the user, draw a particle trail along
 * the look direction, then set fire to and damage hostile mobs near that line. register builds one
 * SkillMode around ExhaleBehavior and hands one node holding it to the registrar. The constants
 * are shared by the particle trail and the hit box, so changing REACH changes both.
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

/** A short-range cone of soul fire that burns and damages hostiles in front of the user. */
public final class MoltenBreathAbility {

    /**
     * Used two ways: cast to int it gives the number of particle steps (8, one per block), and as
     * a double it is how far the hit box is stretched along the look vector.
     */
    private static final double REACH = 8.0;
    private static final float DAMAGE = 7.0f;
    /**
     * Passed straight to the fire-time call, so the value is in seconds, not ticks.
     */
    private static final int BURN_SECONDS = 5;

    private MoltenBreathAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        // The mode's builder and the node both use the id molten_breath; the cost, cooldown and
        // mastery numbers are kept by SkillMode, not read here.
        SkillMode breath = SkillMode.builder("molten_breath", "molten_breath", new ExhaleBehavior())
                .cost(30).cooldown(160).masteryGain(1).build();
        registrar.accept(SkillNode.builder("molten_breath", SkillNodeType.ASPECT_ABILITY)
                .icon(new ResourceLocation("dots", "textures/gui/skills/molten_breath.png")).layout(260, 340).mode(breath).build());
    }

    private static final class ExhaleBehavior implements SkillBehavior {

        @Override
        public void activate(LivingEntity user) {
            // Client-side calls stop here, so sound, particles and damage only come from the
            // server copy of the entity.
            if (!(user.m_9236_() instanceof ServerLevel level)) return;

            level.m_5594_(null, user.m_20183_(), SoundEvents.f_11705_,
                    SoundSource.PLAYERS, 1.0f, 0.7f);

            // The trail starts at eye height and follows the unscaled look direction, so step n
            // lands n blocks ahead.
            Vec3 origin = user.m_146892_();
            Vec3 look = user.m_20154_();
            for (int step = 1; step <= (int) REACH; step++) {
                Vec3 point = origin.m_82549_(look.m_82490_(step));
                // Spread grows with distance, 0.12 at step 1 and 0.96 at step 8, which widens the
                // trail into a cone.
                double spread = 0.12 * step;
                // Each step sends 3 of this particle and 1 of the next, 32 particles in all over
                // the 8 steps.
                level.m_8767_(ParticleTypes.f_123744_, point.f_82479_, point.f_82480_, point.f_82481_,
                        3, spread, spread, spread, 0.01);
                level.m_8767_(ParticleTypes.f_123755_, point.f_82479_, point.f_82480_, point.f_82481_,
                        1, spread, spread, spread, 0.01);
            }

            // Hits use a box built from REACH with a 1.5 margin, not the cone drawn above. Every
            // live hostile Mob inside the box, save the user's own echoes, is hit, because the
            // filter is by class and predicate only.
            AABB reach = user.m_20191_().m_82369_(user.m_20154_().m_82490_(REACH)).m_82400_(1.5);
            for (Mob hostile : level.m_6443_(Mob.class, reach, e -> e.m_6084_() && e instanceof Enemy
                    && !EchoHandler.isFriendly(e, user))) {
                // Fire is set before the damage call, so the target is already burning when it is
                // hurt.
                hostile.m_20254_(BURN_SECONDS);
                hostile.m_6469_(DamageTypeRegistry.soul(level, user), DAMAGE);
            }
        }
    }
}
