/*
 * Registers one skill node carrying two modes, each with its own behavior, and both behaviors act
 * only on a server level. The wind mode compares current health to max health: below half it heals
 * a fraction of the missing health and adds an effect for REGEN_TICKS, otherwise it adds a
 * different effect for SPEED_TICKS. The adrenaline mode adds two effects that share one duration.
 * Each path also plays a sound and spawns particles at the user's position.
 */
package net.melverio.shadow_slave.skills.content.attributes;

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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Second Wind: heal when low HP or otherwise gain a speed spurt, or get an adrenaline rush.
 *
 * Modes:
 * - wind: if HP below threshold, heal 20% of missing HP and gain regeneration; otherwise gain speed.
 * - adrenaline: gain two temporary effects for a short duration.
 */
public final class SecondWindContent {

    private SecondWindContent() {
    }

    public static void register(Consumer<SkillNode> registrar) {
        // Both modes pass "second_wind" as the second builder argument, matching the node id. They
        // differ in cost (20 against 25) and behavior but share the 200-tick cooldown.
        SkillMode wind = SkillMode.builder("second_wind.wind", "second_wind", new SecondWindBehavior())
                .cost(20.0f)
                .cooldown(20 * 10)
                .masteryGain(1.0f)
                .build();

        SkillMode adrenaline = SkillMode.builder("second_wind.adrenaline", "second_wind", new AdrenalineBehavior())
                .cost(25.0f)
                .cooldown(20 * 10)
                .masteryGain(1.0f)
                .build();

        registrar.accept(SkillNode.builder("second_wind", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("second_wind"))
                .layout(220, 200)
                .mode(wind)
                .mode(adrenaline)
                .build());
    }

    /**
     * Builds a texture path in the "dots" namespace; for example "second_wind" becomes
     * textures/gui/skills/second_wind.png.
     */
    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class SecondWindBehavior implements SkillBehavior {
        /**
         * The test below uses a strict less-than, so a user at exactly half health takes the else
         * branch.
         */
        private static final float LOW_HP_THRESHOLD = 0.50f; // 50% HP
        private static final float HEAL_FRACTION_OF_MISSING = 0.20f; // heal 20% of missing
        private static final int REGEN_TICKS = 20 * 5;
        private static final int SPEED_TICKS = 20 * 4;

        @Override
        public void activate(LivingEntity user) {
            if (user.m_9236_() instanceof ServerLevel level) {
                float hp = user.m_21223_();
                float maxHp = user.m_21233_();
                // Example: with max 20 and hp 8 the ratio is 0.4, so missing is 12 and the heal is
                // 2.4. With hp 10 the ratio is exactly 0.5 and the else branch runs. If maxHp is
                // 0, the float division gives infinity or NaN, the comparison is false, and the
                // else branch runs.
                if (hp / maxHp < LOW_HP_THRESHOLD) {
                    float missing = maxHp - hp;
                    float heal = missing * HEAL_FRACTION_OF_MISSING;
                    // Heals 20% of the missing health, so one cast always leaves some health
                    // missing.
                    user.m_5634_(heal);
                    user.m_7292_(new MobEffectInstance(MobEffects.f_19605_, REGEN_TICKS, 0));
                    level.m_5594_(null, user.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 1.0f, 1.0f);
                    level.m_8767_(ParticleTypes.f_123750_, user.m_20185_(), user.m_20186_() + 1.0, user.m_20189_(), 8, 0.3, 0.3, 0.3, 0.02);
                } else {
                    // Mild preemptive sustain: speed boost
                    user.m_7292_(new MobEffectInstance(MobEffects.f_19596_, SPEED_TICKS, 1));
                    // The else branch uses its own sound and pitch (1.4) and spawns particles near
                    // the feet (+0.1) rather than at body height.
                    level.m_5594_(null, user.m_20183_(), SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0f, 1.4f);
                    level.m_8767_(ParticleTypes.f_123796_, user.m_20185_(), user.m_20186_() + 0.1, user.m_20189_(), 8, 0.3, 0.05, 0.3, 0.03);
                }
            }
        }
    }

    private static final class AdrenalineBehavior implements SkillBehavior {
        /**
         * 20 * 6 = 120 ticks, or six seconds; both effects below use it, so they expire together.
         */
        private static final int DURATION_TICKS = 20 * 6;

        @Override
        public void activate(LivingEntity user) {
            if (user.m_9236_() instanceof ServerLevel level) {
                // Amplifier 1 is the effect's second level, while the next effect uses amplifier
                // 0, its first level.
                user.m_7292_(new MobEffectInstance(MobEffects.f_19617_, DURATION_TICKS, 1));
                user.m_7292_(new MobEffectInstance(MobEffects.f_19607_, DURATION_TICKS, 0));
                level.m_5594_(null, user.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 0.5f, 1.2f);
                level.m_8767_(ParticleTypes.f_123797_, user.m_20185_(), user.m_20186_() + 1.0, user.m_20189_(), 12, 0.4, 0.4, 0.4, 0.1);
            }
        }
    }
}
