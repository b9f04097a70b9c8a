/*
 * Registers one skill node with two modes, each a timed circle of radius 8 around the user. On a
 * server level, activation writes an end value (current m_46467_ plus 200) into the user's
 * persistent data. Each later tick call reads that value and removes it once reached; until then
 * it draws a particle ring and applies effects to entities in range. WardsBehavior buffs every
 * Player and gives them soul essence, while UnmakingBehavior weakens and damages every Mob that
 * passes m_6084_. The two modes use separate keys, so both circles can run on one user at once.
 */
package net.melverio.shadow_slave.skills.content.rune;

import java.util.function.Consumer;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class CircleOfWardsAbility {
    private CircleOfWardsAbility() {}

    /**
     * Both modes get the same cost, cooldown and mastery gain and are attached to one node, the
     * wards mode added before the unmaking mode.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode wards = SkillMode.builder("circle_of_wards.wards", "circle_of_wards", new WardsBehavior())
                .cost(45.0F)
                .cooldown(320)
                .masteryGain(1.0F)
                .build();

        SkillMode unmaking = SkillMode.builder("circle_of_wards.unmaking", "circle_of_wards", new UnmakingBehavior())
                .cost(45.0F)
                .cooldown(320)
                .masteryGain(1.0F)
                .build();

        registrar.accept(SkillNode.builder("circle_of_wards", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("circle_of_wards"))
                .layout(180, 460)
                .mode(wards)
                .mode(unmaking)
                .build());
    }

    /**
     * Maps a name to a texture in the "dots" namespace; circle_of_wards gives
     * dots:textures/gui/skills/circle_of_wards.png.
     */
    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class WardsBehavior implements SkillBehavior {
        private static final double RADIUS = 8.0;
        private static final int DURATION_TICKS = 200;
        private static final double ESSENCE_TRICKLE = 0.1;
        /**
         * Holds the long at which this circle ends; tick does nothing unless this key is present.
         */
        private static final String EXPIRY_KEY = "CircleOfWardsExpiry";

        @Override
        public void activate(LivingEntity user) {
            // A client-side call stores no key. Activating again while a circle runs overwrites
            // the key and restarts the full 200-step window.
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;
            user.getPersistentData().m_128356_(EXPIRY_KEY, serverLevel.m_46467_() + DURATION_TICKS);
            serverLevel.m_5594_(null, user.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        @Override
        public void tick(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;
            CompoundTag data = user.getPersistentData();

            if (!data.m_128441_(EXPIRY_KEY)) return;

            // Example: activation at m_46467_ 1000 stores 1200, so calls at 1000 through 1199
            // apply the circle and the call at 1200 only removes the key.
            if (serverLevel.m_46467_() >= data.m_128454_(EXPIRY_KEY)) {
                data.m_128473_(EXPIRY_KEY);
                return;
            }

            // Outline the circle's edge with particles every 10 ticks.
            if (serverLevel.m_46467_() % 10L == 0L) {
                Vec3 center = user.m_20182_();
                int points = 20;
                for (int i = 0; i < points; i++) {
                    // The 20 points sit 2π/20 (18 degrees) apart; for i = 5 the angle is π/2,
                    // giving a point about 0 along x and 8 along z from the centre.
                    double angle = 2 * Math.PI / points * i;
                    double x = center.f_82479_ + Math.cos(angle) * RADIUS;
                    double z = center.f_82481_ + Math.sin(angle) * RADIUS;
                    serverLevel.m_8767_(ParticleTypes.f_123809_,
                            x, center.f_82480_ + 0.1, z,
                            1, 0.0, 0.1, 0.0, 0.02);
                }
            }

            // The search area is the user's hitbox grown by RADIUS on every axis, a box rather
            // than the drawn circle, so a player 7 east and 7 north (about 9.9 away) still counts,
            // and so does the user when it is a Player.
            for (Player ally : serverLevel.m_6443_(Player.class, user.m_20191_().m_82400_(RADIUS),
                    p -> true)) {
                // Both effects last only 10 ticks and are reapplied on every tick call, so they
                // hold while the player stays in the box.
                ally.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 10, 0));
                ally.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 10, 1));

                // Players without the soul core capability still get the effects but no essence;
                // the others gain 0.1 per tick call.
                SoulCoreComponent soul = ally.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
                if (soul != null) soul.replenishSoulEssence(ESSENCE_TRICKLE);
            }
        }
    }

    private static final class UnmakingBehavior implements SkillBehavior {
        private static final double RADIUS = 8.0;
        private static final int DURATION_TICKS = 200;
        private static final float DAMAGE_PER_TICK = 0.1F;
        private static final String EXPIRY_KEY = "CircleOfUnmakingExpiry";

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;
            user.getPersistentData().m_128356_(EXPIRY_KEY, serverLevel.m_46467_() + DURATION_TICKS);
            serverLevel.m_5594_(null, user.m_20183_(), SoundEvents.f_12049_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        @Override
        public void tick(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;
            CompoundTag data = user.getPersistentData();

            if (!data.m_128441_(EXPIRY_KEY)) return;

            if (serverLevel.m_46467_() >= data.m_128454_(EXPIRY_KEY)) {
                data.m_128473_(EXPIRY_KEY);
                return;
            }

            // Outline the circle's edge with particles every 10 ticks.
            if (serverLevel.m_46467_() % 10L == 0L) {
                Vec3 center = user.m_20182_();
                int points = 20;
                for (int i = 0; i < points; i++) {
                    double angle = 2 * Math.PI / points * i;
                    double x = center.f_82479_ + Math.cos(angle) * RADIUS;
                    double z = center.f_82481_ + Math.sin(angle) * RADIUS;
                    serverLevel.m_8767_(ParticleTypes.f_123771_,
                            x, center.f_82480_ + 0.1, z,
                            1, 0.0, 0.1, 0.0, 0.02);
                }
            }

            // Same box as the wards mode, but only Mob instances that pass m_6084_ are affected,
            // so players are left alone.
            for (Mob hostile : serverLevel.m_6443_(Mob.class, user.m_20191_().m_82400_(RADIUS),
                    LivingEntity::m_6084_)) {
                hostile.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 10, 1));
                hostile.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 1));
                // At 0.1 per call, a mob that stays in the box while tick runs once for each of
                // the 200 steps takes 200 hits totalling 20.0 before any reduction.
                hostile.m_6469_(DamageTypeRegistry.soul(serverLevel, user), DAMAGE_PER_TICK);
            }
        }
    }
}
