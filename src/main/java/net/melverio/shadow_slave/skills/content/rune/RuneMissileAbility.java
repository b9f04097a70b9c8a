/*
 * Registers an instant skill that deals 7 soul damage to the nearest living entity along the
 * user's line of sight, up to 16 blocks or the first colliding block. On a server level,
 * activation plays a cast sound and then picks a target with the same ray-and-box test as the rune
 * brand. On a hit it damages the target and plays a second sound; a miss ends after the cast
 * sound.
 */
package net.melverio.shadow_slave.skills.content.rune;

import java.util.Optional;
import java.util.function.Consumer;

import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;

public final class RuneMissileAbility {
    private static final double REACH = 16.0;
    private static final float DAMAGE = 7.0F;

    private RuneMissileAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode missile = SkillMode.builder("rune_missile", "rune_missile", new MissileBehavior())
                .cost(20.0F)
                .cooldown(80)
                .masteryGain(2.0F)
                .build();

        registrar.accept(SkillNode.builder("rune_missile", SkillNodeType.ASPECT_ABILITY)
                .icon(new ResourceLocation("dots", "textures/gui/skills/rune_missile.png"))
                .layout(180, 340)
                .mode(missile)
                .build());
    }

    private static final class MissileBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            // Played before targeting, so it is heard even when nothing is hit.
            serverLevel.m_5594_(null, user.m_20183_(), SoundEvents.f_11862_, SoundSource.PLAYERS, 1.0F, 1.2F);

            Vec3 eyePos = user.m_146892_();
            Vec3 reach = eyePos.m_82549_(user.m_20154_().m_82490_(REACH));
            // The first block in the way ends the line of sight.
            reach = serverLevel.m_45547_(new ClipContext(eyePos, reach,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, user)).m_82450_();

            LivingEntity target = null;
            double bestDistSq = Double.MAX_VALUE;

            // Pick the nearest living entity along the user's line of sight.
            for (LivingEntity candidate : serverLevel.m_6443_(LivingEntity.class,
                    user.m_20191_().m_82369_(user.m_20154_().m_82490_(REACH)).m_82400_(1.0),
                    e -> e != user && e.m_6084_())) {
                Optional<Vec3> hit = candidate.m_20191_().m_82400_(0.3).m_82371_(eyePos, reach);
                if (hit.isPresent()) {
                    double distSq = eyePos.m_82557_(hit.get());
                    // The strict comparison keeps the earlier of two candidates entered at the
                    // same distance.
                    if (distSq < bestDistSq) {
                        bestDistSq = distSq;
                        target = candidate;
                    }
                }
            }

            if (target != null) {
                target.m_6469_(DamageTypeRegistry.soul(serverLevel, user), DAMAGE);
                serverLevel.m_5594_(null, target.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 0.9F);
            }
        }
    }
}
