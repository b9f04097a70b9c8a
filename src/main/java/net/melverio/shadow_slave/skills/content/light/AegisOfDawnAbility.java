/*
 * Registers one skill node, "aegis_of_dawn", with two modes that share a cost of 30 and a cooldown
 * of 180. The first heals the nearby player with the lowest health ratio. The second charges
 * forward, strikes the closest living entity and then gives the user an effect. register wraps
 * each mode around a private SkillBehavior and hands the finished node to the registrar. The
 * behaviours keep no state between calls and act only when the user's level is a ServerLevel.
 */
package net.melverio.shadow_slave.skills.content.light;

import java.util.Comparator;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class AegisOfDawnAbility {
    private AegisOfDawnAbility() {}

    /**
     * Both modes pass "aegis_of_dawn" as their second builder argument, the same key the node is
     * built with below. The node lists them in this order: aegis first, then zealous charge.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode aegis = SkillMode.builder("aegis_of_dawn.aegis", "aegis_of_dawn", new AegisBehavior())
                .cost(30.0f).cooldown(180).masteryGain(1.0f).build();

        SkillMode zealousCharge = SkillMode.builder("aegis_of_dawn.zealous_charge", "aegis_of_dawn", new ZealousChargeBehavior())
                .cost(30.0f).cooldown(180).masteryGain(1.0f).build();

        registrar.accept(SkillNode.builder("aegis_of_dawn", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("aegis_of_dawn")).layout(280, 340)
                .mode(aegis).mode(zealousCharge).build());
    }

    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class AegisBehavior implements SkillBehavior {
        private static final double RADIUS = 10.0;
        private static final float HEAL_AMOUNT = 14.0f;
        private static final int RESISTANCE_TICKS = 5 * 20;

        @Override
        public void activate(LivingEntity user) {
            // Every step below uses the ServerLevel for sound and particles, so any other kind of
            // level skips the whole skill.
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            // Candidates are every Player in the box from m_20191_ passed through
            // m_82400_(RADIUS). The predicate accepts all players, so the user can pick itself.
            // The comparator ranks by m_21223_ divided by m_21233_; for example, 6/20 = 0.3 beats
            // 15/20 = 0.75.
            Player lowestHpAlly = user.m_9236_().m_6443_(Player.class,
                            user.m_20191_().m_82400_(RADIUS), p -> true)
                    .stream()
                    .min(Comparator.comparingDouble(p -> p.m_21223_() / p.m_21233_()))
                    .orElse(null);

            // orElse(null) gives null when the query finds no player, and then nothing is healed
            // and no sound or particles play.
            if (lowestHpAlly == null) return;

            lowestHpAlly.m_5634_(HEAL_AMOUNT);
            // RESISTANCE_TICKS is 5 * 20 = 100 ticks, with amplifier 0.
            lowestHpAlly.m_7292_(new MobEffectInstance(MobEffects.f_19606_, RESISTANCE_TICKS, 0));

            serverLevel.m_5594_(null, lowestHpAlly.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 1f, 1f);
            serverLevel.m_8767_(ParticleTypes.f_123750_,
                    lowestHpAlly.m_20185_(), lowestHpAlly.m_20186_() + 1.0, lowestHpAlly.m_20189_(),
                    8, 0.3, 0.5, 0.3, 0.05);
        }
    }

    private static final class ZealousChargeBehavior implements SkillBehavior {
        private static final double DASH_SPEED = 1.2;
        private static final double REACH = 5.0;
        private static final float DAMAGE = 10.0f;
        private static final int STRENGTH_TICKS = 5 * 20;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            Vec3 look = user.m_20154_();
            // Horizontal speed is the look vector's x and z parts times 1.2, and the look vector's
            // y part is dropped. The vertical part keeps the current value but never goes below
            // 0.1, so a value of -0.4 becomes 0.1.
            user.m_20334_(look.f_82479_ * DASH_SPEED, Math.max(user.m_20184_().f_82480_, 0.1), look.f_82481_ * DASH_SPEED);
            user.f_19864_ = true;

            serverLevel.m_5594_(null, user.m_20183_(), SoundEvents.f_11932_, SoundSource.PLAYERS, 1f, 1.5f);

            Vec3 eye = user.m_20182_();
            // Five particle puffs are placed at 1 to 5 blocks along the look vector from m_20182_,
            // each raised by 0.5.
            for (int step = 1; step <= 5; step++) {
                Vec3 tip = eye.m_82549_(look.m_82490_(step));
                serverLevel.m_8767_(ParticleTypes.f_123797_,
                        tip.f_82479_, tip.f_82480_ + 0.5, tip.f_82481_, 3, 0.15, 0.15, 0.15, 0.05);
            }

            // Any LivingEntity other than the user that passes m_6084_ inside the REACH (5) box
            // counts. The one with the smallest m_20280_ result from the user is chosen.
            LivingEntity nearestHostile = serverLevel.m_6443_(LivingEntity.class,
                            user.m_20191_().m_82400_(REACH),
                            e -> e != user && e.m_6084_())
                    .stream()
                    .min(Comparator.comparingDouble(user::m_20280_))
                    .orElse(null);

            // When no entity is found, the damage and hit particles are skipped, but the user
            // still gets the effect below.
            if (nearestHostile != null) {
                nearestHostile.m_6469_(DamageTypeRegistry.soul(serverLevel, user), DAMAGE);
                serverLevel.m_8767_(ParticleTypes.f_123744_,
                        nearestHostile.m_20185_(), nearestHostile.m_20186_() + nearestHostile.m_20206_() / 2.0f,
                        nearestHostile.m_20189_(), 8, 0.2, 0.3, 0.2, 0.02);
            }

            user.m_7292_(new MobEffectInstance(MobEffects.f_19600_, STRENGTH_TICKS, 0));
        }
    }
}
