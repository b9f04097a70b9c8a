/*
 * Registers the dragon_skin node with two modes. Dragon Skin keeps its state in the user's
 * persistent data. activate sets an active flag and an absolute expiry time. tick removes both
 * once level time reaches that expiry. onEnd removes both whenever it is called. Molten Scale is a
 * one-shot effect and keeps no state.
 */
package net.melverio.shadow_slave.skills.content.dragon;

import java.util.function.Consumer;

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

public final class DragonSkinAbility {

    private DragonSkinAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode dragonSkin = SkillMode.builder("dragon_skin.skin", "dragon_skin", new DragonSkinBehavior())
            .cost(40.0f)
            .cooldown(280)
            .masteryGain(1.0f)
            .build();

        SkillMode moltenScale = SkillMode.builder("dragon_skin.molten_scale", "dragon_skin", new MoltenScaleBehavior())
            .cost(20.0f)
            .cooldown(160)
            .masteryGain(1.0f)
            .build();

        registrar.accept(SkillNode.builder("dragon_skin", SkillNodeType.ASPECT_ABILITY)
            .icon(icon("dragon_skin"))
            .layout(340, 30)
            .mode(dragonSkin)
            .mode(moltenScale)
            .build());
    }

    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    // ── Dragon Skin ────────────────────────────────────────────────────────────────────────────

    private static final class DragonSkinBehavior implements SkillBehavior {
        private static final int    DURATION_TICKS = 160;
        /**
         * Holds an absolute level time, not a countdown, so tick needs no per-tick writes.
         */
        private static final String EXPIRY_KEY     = "dots:dragon_skin_expiry";

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;

            CompoundTag data = user.getPersistentData();
            data.m_128379_("shadow_slave:dragon_skin_active", true);
            // Activating at time 1000 stores 1160. Activating again overwrites the expiry, which
            // restarts the 160 ticks rather than adding to them.
            data.m_128356_(EXPIRY_KEY, level.m_46467_() + DURATION_TICKS);

            level.m_5594_(null, user.m_20183_(),
                SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0f, 0.7f);
            level.m_8767_(ParticleTypes.f_123797_,
                user.m_20185_(), user.m_20186_() + user.m_20206_() * 0.5, user.m_20189_(),
                20, 0.4, 0.6, 0.4, 0.05);
        }

        @Override
        public void tick(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;

            CompoundTag data = user.getPersistentData();
            if (!data.m_128471_("shadow_slave:dragon_skin_active")) return;

            // Uses >= so the state ends exactly DURATION_TICKS after activation, at 1160 in the
            // example above.
            if (level.m_46467_() >= data.m_128454_(EXPIRY_KEY)) {
                data.m_128473_("shadow_slave:dragon_skin_active");
                data.m_128473_(EXPIRY_KEY);
                return;
            }

            // Particles appear every 20th tick of level time while active, so the first puff can
            // come up to 19 ticks after activation.
            if (level.m_46467_() % 20 == 0) {
                level.m_8767_(ParticleTypes.f_123809_,
                    user.m_20185_(), user.m_20186_() + user.m_20206_() * 0.5, user.m_20189_(),
                    3, 0.3, 0.4, 0.3, 0.01);
            }
        }

        @Override
        public void onEnd(LivingEntity user) {
            // Has no ServerLevel guard, so it removes both keys on whichever side it is called.
            CompoundTag data = user.getPersistentData();
            data.m_128473_("shadow_slave:dragon_skin_active");
            data.m_128473_(EXPIRY_KEY);
        }
    }

    // ── Molten Scale ───────────────────────────────────────────────────────────────────────────

    private static final class MoltenScaleBehavior implements SkillBehavior {
        private static final int DURATION_TICKS = 240;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;

            // The effect lasts 240 ticks at amplifier 0, and m_20095_ is called right after it.
            user.m_7292_(new MobEffectInstance(MobEffects.f_19607_, DURATION_TICKS, 0));
            user.m_20095_();

            level.m_5594_(null, user.m_20183_(),
                SoundEvents.f_11937_, SoundSource.PLAYERS, 1.0f, 1.0f);
            level.m_8767_(ParticleTypes.f_123796_,
                user.m_20185_(), user.m_20186_() + 0.3, user.m_20189_(),
                12, 0.4, 0.3, 0.4, 0.02);
        }
    }
}
