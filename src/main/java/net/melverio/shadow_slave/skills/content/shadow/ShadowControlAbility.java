/*
 * Registers one shadow_control node with two modes that share cost, cooldown and mastery gain but
 * differ in selector. The enshroud mode toggles a boolean flag in the user's persistent data.
 * While the flag is set, tick renews two short effects and drains 0.5 essence per tick from the
 * SoulCoreComponent, clearing the flag once essence reaches zero; onEnd also clears it. The weapon
 * augment writes a general_bonus of 0.30 and stores an expiry tick. Its tick rewrites the bonus
 * until that tick, then writes 0 and removes the key, and its onEnd performs the same reset.
 */
package net.melverio.shadow_slave.skills.content.shadow;

import java.util.function.Consumer;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.helpers.BonusHelper;
import net.melverio.shadow_slave.skills.ModeSelector;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Aspect ability: Shadow Control.
 */
public final class ShadowControlAbility {

    private ShadowControlAbility() {}

    /**
     * Both modes use the group name "shadow_control", cost 20, cooldown 100 and mastery gain 2;
     * they differ in behavior and in the ModeSelector, crouching for enshroud and heldItemNonEmpty
     * for the augment.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode enshroud = SkillMode.builder(
                "shadow_control.enshroud",
                "shadow_control",
                new EnshroudBehavior()
        )
                .cost(20f)
                .cooldown(100)
                .masteryGain(2f)
                .selector(ModeSelector.crouching())
                .build();

        SkillMode weaponAugment = SkillMode.builder(
                "shadow_control.weapon_augment",
                "shadow_control",
                new WeaponAugmentBehavior()
        )
                .cost(20f)
                .cooldown(100)
                .masteryGain(2f)
                .selector(ModeSelector.heldItemNonEmpty())
                .build();

        registrar.accept(
                SkillNode.builder("shadow_control", SkillNodeType.ASPECT_ABILITY)
                        .icon(icon("shadow_control"))
                        .layout(180, 90)
                        .mode(enshroud)
                        .mode(weaponAugment)
                        .build()
        );
    }

    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    /** Toggles an "Enshrouded" state. The user consumes essence every tick until they leave it or run out. */
    private static final class EnshroudBehavior implements SkillBehavior {
        /**
         * The key in the entity's persistent data that activate, tick and onEnd all read or clear;
         * a true value is the whole enshrouded state.
         */
        private static final String ENSHROUDED_FLAG = "shadow_slave:shadow_control_enshrouded";
        /**
         * At 0.5 per tick, 30 essence lasts 60 ticks, three seconds.
         */
        private static final double DRAIN_PER_TICK = 0.5; // 10 SE per second

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;

            // Read before the toggle, so the message below names the state being left: true leads
            // to the loosening message.
            boolean currentlyActive = user.getPersistentData().m_128471_(ENSHROUDED_FLAG);
            if (currentlyActive) {
                user.getPersistentData().m_128473_(ENSHROUDED_FLAG);

                // Leaving plays the same sound as entering, at volume 0.5 and pitch 1.4, with 8
                // particles instead of 20.
                level.m_5594_(null, user.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 0.5f, 1.4f);
                level.m_8767_(ParticleTypes.f_123762_,
                        user.m_20185_(), user.m_20186_() + 1.0, user.m_20189_(),
                        8, 0.3, 0.4, 0.3, 0.01);
            } else {
                user.getPersistentData().m_128379_(ENSHROUDED_FLAG, true);

                level.m_5594_(null, user.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 1.0f);
                level.m_8767_(ParticleTypes.f_123755_,
                        user.m_20185_(), user.m_20186_() + 1.0, user.m_20189_(),
                        20, 0.4, 0.5, 0.4, 0.02);
            }

            // Only Players get the message; the toggle itself works for any LivingEntity.
            if (user instanceof Player player) {
                player.m_5661_(
                        Component.m_237113_(currentlyActive
                                ? "The shadows loosen their grip."
                                : "Your body is wrapped in shadow!")
                                .m_130940_(ChatFormatting.DARK_PURPLE),
                        true
                );
            }
        }
        @Override
        public void tick(LivingEntity user) {
            // Returns when f_46443_ is true, so effects and drain run on one side only.
            if (user.m_9236_().f_46443_) return;
            if (!user.getPersistentData().m_128471_(ENSHROUDED_FLAG)) return;
            SoulCoreComponent soul = user.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
            // Without a SoulCoreComponent neither effects nor drain happen, and the flag stays
            // set.
            if (soul == null) return;
            // Both effects last 5 ticks at amplifier 1 and are renewed every tick, so they hold
            // while the flag is set and run out within 5 ticks after it is cleared.
            user.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 5, 1, true, false, false));
            user.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 5, 1, true, false, false));

            // The drain comes after the effects, and the check uses <= 0, so landing exactly on
            // zero ends the state: 1.0 essence becomes 0.5, then 0.0 on the next tick, which
            // clears the flag on that tick.
            soul.drainSoulEssence(DRAIN_PER_TICK);
            if (soul.getSoulEssence() <= 0.0) {
                user.getPersistentData().m_128473_(ENSHROUDED_FLAG);
                if (user instanceof Player player) {
                    player.m_5661_(
                            Component.m_237113_("[Shadow Control] Your essence spent, the shadows recede.")
                                    .m_130940_(ChatFormatting.RED),
                            true);
                }
            }
        }

        @Override
        public void onEnd(LivingEntity user) {
            // Uses the same side check as tick; clearing the flag also stops the drain, because
            // tick returns when the flag is absent.
            if (user.m_9236_().f_46443_) return;
            // Clear the enshrouded state when the mode ends.
            user.getPersistentData().m_128473_(ENSHROUDED_FLAG);
        }
    }

    /**
     * Temporarily raises the user's general damage bonus.
     */
    private static final class WeaponAugmentBehavior implements SkillBehavior {
        private static final float DAMAGE_BONUS = 0.30f;   // +30%
        private static final int DURATION_TICKS = 200;     // 10 seconds
        /**
         * Holds the tick at which the augment ends; the key's presence marks the augment as
         * running.
         */
        private static final String EXPIRY_KEY = "shadow_slave:shadow_control_augment_expiry";

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;

            // The bonus is written at once, before the first tick.
            BonusHelper.addPlayerDamageBonus(user, "general_bonus", DAMAGE_BONUS);
            // A second activation before expiry overwrites the key, so the timer restarts;
            // activating at tick 1000 stores 1200.
            user.getPersistentData().m_128356_(EXPIRY_KEY, level.m_46467_() + DURATION_TICKS);

            // handX and handZ step 0.6 along the matching parts of look, while handY uses 0.5
            // times m_20192_ and ignores look.
            Vec3 look = user.m_20154_();
            double handX = user.m_20185_() + look.f_82479_ * 0.6;
            double handY = user.m_20186_() + user.m_20192_() * 0.5;
            double handZ = user.m_20189_() + look.f_82481_ * 0.6;

            level.m_5594_(null, user.m_20183_(), SoundEvents.f_12418_, SoundSource.PLAYERS, 1f, 1.2f);
            level.m_8767_(ParticleTypes.f_123746_, handX, handY, handZ, 15, 0.2, 0.3, 0.2, 0.05);

            if (user instanceof Player player) {
                player.m_5661_(Component.m_237113_("Your weapon is engulfed in shadow! (10s)"), true);
            }
        }

        @Override
        public void tick(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            CompoundTag data = user.getPersistentData();
            // Without the key tick does nothing, so an expired or never-started augment leaves
            // general_bonus untouched.
            if (!data.m_128441_(EXPIRY_KEY)) return;

            // The >= comparison makes an expiry of 1200 end the augment on tick 1200 itself.
            if (level.m_46467_() >= data.m_128454_(EXPIRY_KEY)) {
                // Writes 0.0 as the general_bonus before removing the key, so the final value left
                // is zero.
                BonusHelper.addPlayerDamageBonus(user, "general_bonus", 0.0f);
                data.m_128473_(EXPIRY_KEY);
                if (user instanceof Player player) {
                    player.m_5661_(Component.m_237113_("Your Shadow Returns").m_130940_(ChatFormatting.DARK_PURPLE), true);
                }
            } else {
                // The player tick clears every bonus first, so the bonus is written again on each
                // tick until the expiry, as Roll the Dice does.
                BonusHelper.addPlayerDamageBonus(user, "general_bonus", DAMAGE_BONUS);
            }
        }

        @Override
        public void onEnd(LivingEntity user) {
            // Resets only while the key is present, so a repeat call or a call after expiry
            // changes nothing; unlike tick it has no ServerLevel check.
            CompoundTag data = user.getPersistentData();
            if (data.m_128441_(EXPIRY_KEY)) {
                BonusHelper.addPlayerDamageBonus(user, "general_bonus", 0.0f);
                data.m_128473_(EXPIRY_KEY);
            }
        }
    }
}
