/*
 * Registers the nightfall node with one mode (cost 45, cooldown 300, mastery gain 1). On a
 * ServerLevel, activation plays a sound at the user and then draws a flat ring of particles RADIUS
 * away around the user's position. After that, every Mob in the area built from the user's box and
 * RADIUS that passes m_6084_ gets an effect for BLIND_TICKS, takes DAMAGE from a soul damage
 * source tied to the user, and emits particles. Calls made outside a ServerLevel do nothing.
 */
package net.melverio.shadow_slave.skills.content.shadow;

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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Aspect ability: Nightfall.
 * Instantly blinds all mobs within a 9-block radius, dealing 6 soul damage.
 * Cost: 45 SE
 */
public final class NightfallAbility {
    /**
     * Serves both as the ring's radius and as the size of the search area, so the drawn ring and
     * the affected area use the same distance.
     */
    private static final double RADIUS = 9.0;
    private static final float DAMAGE = 6.0f;
    private static final int BLIND_TICKS = 100; // 5 s

    private NightfallAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode fall = SkillMode.builder("nightfall", "nightfall", new NightfallBehavior())
                .cost(45f)
                .cooldown(300)
                .masteryGain(1f)
                .build();
        registrar.accept(
                SkillNode.builder("nightfall", SkillNodeType.ASPECT_ABILITY)
                        .icon(new ResourceLocation("dots", "textures/gui/skills/nightfall.png"))
                        .layout(220, 400)
                        .mode(fall)
                        .build());
    }

    private static final class NightfallBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            level.m_5594_(null, user.m_20183_(), SoundEvents.f_12053_, SoundSource.PLAYERS, 1.0f, 1.0f);
            // The points are spaced 2π/24 apart, which is 15 degrees; for i = 6 the angle is π/2,
            // giving x about centerX and z = centerZ + 9.
            int ringPoints = 24;
            double centerX = user.m_20185_(), centerY = user.m_20186_(), centerZ = user.m_20189_();
            for (int i = 0; i < ringPoints; i++) {
                double angle = (Math.PI * 2 / ringPoints) * i;
                double x = centerX + Math.cos(angle) * RADIUS;
                double z = centerZ + Math.sin(angle) * RADIUS;
                // Each ring point emits a single particle 0.1 above the user's m_20186_ height.
                level.m_8767_(ParticleTypes.f_123745_, x, centerY + 0.1, z, 1, 0, 0.1, 0, 0.02);
            }
            // The selection is by Mob.class, so any Mob that passes m_6084_ is affected, whatever
            // the variable name hostile suggests.
            for (Mob hostile : level.m_6443_(
                    Mob.class, user.m_20191_().m_82400_(RADIUS), LivingEntity::m_6084_)) {
                hostile.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLIND_TICKS, 0));
                // The damage source comes from DamageTypeRegistry.soul with this level and the
                // user, so the user is attached to the hit.
                hostile.m_6469_(DamageTypeRegistry.soul(level, user), DAMAGE);
                level.m_8767_(ParticleTypes.f_123746_,
                        hostile.m_20185_(), hostile.m_20186_() + 1.0, hostile.m_20189_(),
                        8, 0.3, 0.4, 0.3, 0.02);
            }
        }
    }
}
