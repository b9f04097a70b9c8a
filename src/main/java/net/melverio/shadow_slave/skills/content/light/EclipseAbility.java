/*
 * Registers the single-mode "eclipse" node (cost 45, cooldown 300). On a server level, its
 * behaviour plays a sound, draws a burst and a ring of particles, then applies an effect and soul
 * damage to each Mob in a box around the user. RADIUS (9) sizes both the ring and the search box.
 */
package net.melverio.shadow_slave.skills.content.light;

import java.util.List;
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
import net.minecraft.world.phys.AABB;

public final class EclipseAbility {
    private static final double RADIUS = 9.0;
    private static final float DAMAGE = 8.0f;
    private static final int BLIND_TICKS = 5 * 20;

    private EclipseAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode eclipse = SkillMode.builder("eclipse", "eclipse", new FlashBehavior())
                .cost(45.0f).cooldown(300).masteryGain(1.0f).build();

        registrar.accept(SkillNode.builder("eclipse", SkillNodeType.ASPECT_ABILITY)
                .icon(new ResourceLocation("dots", "textures/gui/skills/eclipse.png"))
                .layout(220, 400)
                .mode(eclipse).build());
    }

    private static final class FlashBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            serverLevel.m_5594_(null, user.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 1f, 1.4f);

            double centerX = user.m_20185_(), centerY = user.m_20186_() + 0.1, centerZ = user.m_20189_();

            // Burst of light at center
            serverLevel.m_8767_(ParticleTypes.f_123812_, centerX, centerY + 1.0, centerZ, 1, 0.0, 0.0, 0.0, 0.0);
            // Ring of light radiating outward
            int ringPoints = 16;
            for (int i = 0; i < ringPoints; i++) {
                // Ring points are spaced 2π/16 apart. For i = 4 the angle is π/2, so that point
                // sits at centerX, centerZ + 9.
                double angle = (Math.PI * 2 / ringPoints) * i;
                double px = centerX + Math.cos(angle) * RADIUS;
                double pz = centerZ + Math.sin(angle) * RADIUS;
                serverLevel.m_8767_(ParticleTypes.f_123745_, px, centerY, pz, 1, 0.0, 0.1, 0.0, 0.02);
            }

            AABB area = user.m_20191_().m_82400_(RADIUS);
            // Only Mob instances are gathered, so players in range get neither the effect nor the
            // damage. m_6084_ must hold for each candidate.
            List<Mob> mobs = serverLevel.m_6443_(Mob.class, area, LivingEntity::m_6084_);
            for (Mob mob : mobs) {
                // The effect lasts BLIND_TICKS = 100 ticks and is applied to each mob before its
                // damage.
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLIND_TICKS, 0));
                mob.m_6469_(DamageTypeRegistry.soul(serverLevel, user), DAMAGE);
            }
        }
    }
}
