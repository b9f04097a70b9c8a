/*
 * Registers the "flame_manipulation" node with four stateless modes, each of which returns at once
 * unless the user's level is a ServerLevel. Bend ignites everything around the user and then hurts
 * the user. Fireball spawns a SmallFireball moving along the look vector. Fire bullet hits only
 * the nearest entity that findLookTarget finds on the look ray. Sunbeam draws a particle line and
 * damages every Mob in a box stretched along the look direction. Player users also receive a
 * coloured text through m_5661_.
 */
package net.melverio.shadow_slave.skills.content.light;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class FlameManipulationAbility {
    private FlameManipulationAbility() {}

    /**
     * The modes are added to the node in this order. Fire bullet is the cheap one (cost 10,
     * cooldown 15); the others cost 25 or 30 with a cooldown of 60 or 100.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode flameManipulation = SkillMode.builder("flame_manipulation.bend", "flame_manipulation", new FlameManipulationBehavior())
                .cost(25.0f).cooldown(60).masteryGain(2.0f).build();
        SkillMode fireball = SkillMode.builder("flame_manipulation.fireball", "flame_manipulation", new FireballBehavior())
                .cost(30.0f).cooldown(60).masteryGain(2.0f).build();
        SkillMode fireBullet = SkillMode.builder("flame_manipulation.fire_bullet", "flame_manipulation", new FireBulletBehavior())
                .cost(10.0f).cooldown(15).masteryGain(1.0f).build();
        SkillMode sunbeam = SkillMode.builder("flame_manipulation.sunbeam", "flame_manipulation", new SunbeamBehavior())
                .cost(25.0f).cooldown(100).masteryGain(2.0f).build();

        registrar.accept(SkillNode.builder("flame_manipulation", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("flame_manipulation")).layout(320, 90)
                .mode(flameManipulation).mode(fireball).mode(fireBullet).mode(sunbeam).build());
    }

    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class FlameManipulationBehavior implements SkillBehavior {
        private static final double REACH = 5.0;
        private static final int IGNITE_SECONDS = 6;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            AABB reach = user.m_20191_().m_82400_(REACH);
            // Every LivingEntity except the user that passes m_6084_ inside the REACH (5) box is
            // passed IGNITE_SECONDS = 6.
            List<LivingEntity> targets = user.m_9236_().m_6443_(LivingEntity.class, reach, e -> e != user && e.m_6084_());
            for (LivingEntity target : targets) {
                target.m_20254_(IGNITE_SECONDS);
            }
            // The user takes 2.0 flaw damage on every use, even when the target list was empty.
            user.m_6469_(DamageTypeRegistry.flaw(serverLevel, user), 2.0f);

            serverLevel.m_5594_(null, user.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 1f, 1f);
            serverLevel.m_8767_(ParticleTypes.f_123744_, user.m_20185_(), user.m_20186_() + 1.0, user.m_20189_(), 20, 0.5, 0.5, 0.5, 0.05);
            if (user instanceof Player player) {
                player.m_5661_(Component.m_237113_("You bend the flames to your will, and it costs you dearly.").m_130940_(ChatFormatting.RED), true);
            }
        }
    }

    private static final class FireballBehavior implements SkillBehavior {
        private static final double SPEED = 1.5;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            Vec3 eye = user.m_146892_();
            Vec3 look = user.m_20154_();
            // The velocity arguments are the look vector times SPEED; for example, looking
            // straight along +X gives 1.5, 0, 0. m_6034_ is given the eye coordinates before the
            // fireball is passed to m_7967_.
            SmallFireball fireball = new SmallFireball(serverLevel, user, look.f_82479_ * SPEED, look.f_82480_ * SPEED, look.f_82481_ * SPEED);
            fireball.m_6034_(eye.f_82479_, eye.f_82480_, eye.f_82481_);
            serverLevel.m_7967_(fireball);

            serverLevel.m_5594_(null, user.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 1f, 1.1f);
            serverLevel.m_8767_(ParticleTypes.f_175834_, eye.f_82479_, eye.f_82480_, eye.f_82481_, 8, 0.15, 0.15, 0.15, 0.02);
            if (user instanceof Player player) {
                player.m_5661_(Component.m_237113_("You hurl a roaring ball of flame.").m_130940_(ChatFormatting.GOLD), true);
            }
        }
    }

    private static final class FireBulletBehavior implements SkillBehavior {
        private static final double REACH = 20.0;
        private static final float DAMAGE = 4.0f;
        private static final int IGNITE_SECONDS = 3;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            LivingEntity target = findLookTarget(user, REACH);
            // Without a target on the look ray the skill ends here, with no damage, sound,
            // particles or message.
            if (target == null) return;

            // The single chosen target takes 4 flaw damage first, then m_20254_ is called with 3.
            target.m_6469_(DamageTypeRegistry.flaw(serverLevel, user), DAMAGE);
            target.m_20254_(IGNITE_SECONDS);

            serverLevel.m_5594_(null, user.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 0.8f, 1.6f);
            serverLevel.m_8767_(ParticleTypes.f_175834_,
                    target.m_20185_(), target.m_20186_() + target.m_20206_() / 2.0f, target.m_20189_(),
                    6, 0.2, 0.3, 0.2, 0.02);
            if (user instanceof Player player) {
                player.m_5661_(Component.m_237113_("A bullet of pure flame streaks toward your target.").m_130940_(ChatFormatting.GOLD), true);
            }
        }

        /**
         * Returns the entity whose box, widened by 0.3, the segment from the eye to 20 blocks
         * along look crosses nearest to the eye. The user and entities failing m_6084_ are
         * excluded, and the result is null if nothing is crossed.
         */
        private static LivingEntity findLookTarget(LivingEntity user, double maxDistance) {
            Vec3 eyePos = user.m_146892_();
            Vec3 look = user.m_20154_();
            Vec3 reach = eyePos.m_82549_(look.m_82490_(maxDistance));
            LivingEntity best = null;
            double bestDistSq = Double.MAX_VALUE;

            // Candidates are first narrowed with a box swept along the whole segment and widened
            // by 1, so only entities near the ray are clipped.
            for (LivingEntity candidate : user.m_9236_().m_6443_(LivingEntity.class,
                    user.m_20191_().m_82369_(look.m_82490_(maxDistance)).m_82400_(1.0),
                    e -> e != user && e.m_6084_())) {
                // m_82371_ yields an empty Optional when the segment misses the widened box, and
                // such candidates are skipped.
                Optional<Vec3> hit = candidate.m_20191_().m_82400_(0.3).m_82371_(eyePos, reach);
                if (hit.isPresent()) {
                    double distSq = eyePos.m_82557_(hit.get());
                    // Comparing squared distances avoids square roots: hits at 4 and 9 blocks give
                    // 16 and 81, so the first is kept. The strict less-than keeps the earlier
                    // candidate on a tie.
                    if (distSq < bestDistSq) {
                        bestDistSq = distSq;
                        best = candidate;
                    }
                }
            }
            return best;
        }
    }

    private static final class SunbeamBehavior implements SkillBehavior {
        private static final double REACH = 12.0;
        private static final float DAMAGE = 6.0f;
        private static final int BURN_SECONDS = 3;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            serverLevel.m_5594_(null, user.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 1f, 0.8f);

            // Particle beam
            Vec3 origin = user.m_146892_();
            Vec3 look = user.m_20154_();
            // (int) REACH gives 12 steps, one particle cluster per block from 1 to 12 blocks ahead
            // of the eye.
            for (int step = 1; step <= (int) REACH; step++) {
                Vec3 point = origin.m_82549_(look.m_82490_(step));
                serverLevel.m_8767_(ParticleTypes.f_123744_,
                        point.f_82479_, point.f_82480_, point.f_82481_,
                        3, 0.15, 0.15, 0.15, 0.01);
            }

            // AoE damage along the beam path
            AABB beamBox = user.m_20191_().m_82369_(look.m_82490_(REACH)).m_82400_(1.0);
            // Only Mob instances in the swept box are struck, so players are left alone. Each mob
            // is passed BURN_SECONDS = 3 and then takes 6 soul damage. The box spans the whole
            // 12-block path widened by 1, so a mob anywhere inside it counts, even off the
            // particle line.
            for (Mob mob : serverLevel.m_6443_(Mob.class, beamBox, LivingEntity::m_6084_)) {
                mob.m_20254_(BURN_SECONDS);
                mob.m_6469_(DamageTypeRegistry.soul(serverLevel, user), DAMAGE);
            }
        }
    }
}
