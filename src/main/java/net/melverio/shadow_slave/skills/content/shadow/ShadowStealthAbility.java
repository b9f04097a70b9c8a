/*
 * Registers a stealth skill node with two modes whose behaviors act only on the server. Vanish
 * gives the caster 80 ticks of invisibility with hidden particles, and its onAttack removes that
 * effect on the next landed hit. Ambush stores an expiry game time in the caster's persistent
 * data. Its onAttack consumes that entry on the next hit and, if still inside the window, adds
 * bonus soul damage, blindness, sound and particles on the target.
 */
package net.melverio.shadow_slave.skills.content.shadow;

import java.util.function.Consumer;

import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * shadow_stealth — shadow aspect ability.
 *
 * Two modes:
 *
 *   vanish — grants Invisibility for 4 seconds; the first attack landed
 *            while vanished strips the effect and ends stealth.
 *
 *   ambush — arms a one-shot window for 5 seconds: the next attack deals
 *            bonus soul damage with crit feedback and applies a brief
 *            blindness to the target.
 */
public final class ShadowStealthAbility {

    private ShadowStealthAbility() {}

    /**
     * Both modes share one cost and cooldown, and each names shadow_stealth as its node id.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode vanish = SkillMode.builder("shadow_stealth.vanish", "shadow_stealth", new VanishBehavior())
                .cost(20.0F)
                .cooldown(160)
                .masteryGain(1.5F)
                .build();

        SkillMode ambush = SkillMode.builder("shadow_stealth.ambush", "shadow_stealth", new AmbushBehavior())
                .cost(20.0F)
                .cooldown(160)
                .masteryGain(1.5F)
                .build();

        registrar.accept(SkillNode.builder("shadow_stealth", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("shadow_stealth"))
                .layout(300, 160)
                .mode(vanish)
                .mode(ambush)
                .build());
    }

    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    // ── Behaviors ─────────────────────────────────────────────────────────────

    /**
     * Grants 4 seconds of Invisibility.
     * The first {@code onAttack} call while vanished strips invisibility
     * and breaks stealth.
     */
    private static final class VanishBehavior implements SkillBehavior {
        private static final int DURATION_TICKS = 80; // 4 seconds

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            // The two false flags make the effect non-ambient and hide its particles, so the
            // vanished caster shows no effect swirl.
            user.m_7292_(new MobEffectInstance(MobEffects.f_19609_, DURATION_TICKS, 0, false, false));
            level.m_5594_(null, user.m_20183_(),
                    SoundEvents.f_11852_, SoundSource.PLAYERS, 0.6F, 1.5F);
            level.m_8767_(ParticleTypes.f_123762_,
                    user.m_20185_(), user.m_20186_() + 1.0, user.m_20189_(),
                    15, 0.3, 0.5, 0.3, 0.02);
        }

        @Override
        public void onAttack(LivingEntity user, LivingEntity target, float damage) {
            // Ignores client-side calls. Any landed hit while invisibility is present removes it,
            // whatever gave the effect.
            if (user.m_9236_().f_46443_) return;
            // The invisibility ends on the first landed hit.
            if (user.m_21023_(MobEffects.f_19609_)) {
                user.m_21195_(MobEffects.f_19609_);
            }
        }
    }

    /**
     * Arms a 5-second one-shot window. The next hit does bonus soul
     * damage, has critical visual feedback, and blinds the target.
     */
    private static final class AmbushBehavior implements SkillBehavior {
        private static final int   WINDOW_TICKS   = 100; // 5 seconds
        private static final float BONUS_DAMAGE   = 8.0F;
        private static final int   BLIND_TICKS    = 40;  // 2 seconds
        /**
         * Holds the game time at which the armed window ends; if the key is absent, ambush is not
         * armed.
         */
        private static final String ARMED_KEY = "dots:shadow_stealth_ambush_expiry";

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            // Recasting overwrites the expiry, so the window restarts rather than stacking.
            // Example: armed at game time 500, the expiry is 600.
            user.getPersistentData().m_128356_(ARMED_KEY, level.m_46467_() + WINDOW_TICKS);
            level.m_5594_(null, user.m_20183_(),
                    SoundEvents.f_12500_, SoundSource.PLAYERS, 1.0F, 1.0F);
            level.m_8767_(ParticleTypes.f_123746_,
                    user.m_20185_(), user.m_20186_() + 1.0, user.m_20189_(),
                    15, 0.3, 0.5, 0.3, 0.03);
        }

        @Override
        public void onAttack(LivingEntity user, LivingEntity target, float damage) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            CompoundTag data = user.getPersistentData();
            if (!data.m_128441_(ARMED_KEY)) return;

            long expiry = data.m_128454_(ARMED_KEY);
            // The entry is removed before the time check, so the first hit after casting disarms
            // ambush even when the window has passed. With expiry 600, a hit at 600 still triggers
            // because of the strict greater-than, while a hit at 601 only clears the key.
            data.m_128473_(ARMED_KEY);
            if (level.m_46467_() > expiry) return;

            // BONUS_DAMAGE is a separate soul-damage hit on top of the attack's own damage,
            // followed by a 40-tick blindness at amplifier 0.
            target.m_6469_(DamageTypeRegistry.soul(level, user), BONUS_DAMAGE);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLIND_TICKS, 0));

            level.m_5594_(null, target.m_20183_(),
                    SoundEvents.f_12313_, SoundSource.PLAYERS, 1.0F, 1.0F);
            level.m_8767_(ParticleTypes.f_123746_,
                    target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(),
                    15, 0.3, 0.5, 0.3, 0.04);
            level.m_8767_(ParticleTypes.f_123797_,
                    target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(),
                    10, 0.3, 0.5, 0.3, 0.1);
        }
    }
}
