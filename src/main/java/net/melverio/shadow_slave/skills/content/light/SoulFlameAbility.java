package net.melverio.shadow_slave.skills.content.light;

import java.util.function.Consumer;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.skills.ModeSelector;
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Soul Flame: a toggle. While active, the user keeps fire resistance,
 * regeneration and strength at a steady soul essence cost; it shuts itself
 * off when the essence runs out.
 */
public final class SoulFlameAbility {
    private static final String IGNITED_FLAG = "shadow_slave:soul_flame_ignited";
    // ~10 essence per second at 20 tps.
    private static final double DRAIN_PER_TICK = 0.5;

    private SoulFlameAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        // 20 * 10 is a ten-second cooldown at 20 tps. Upkeep while lit comes only from
        // DRAIN_PER_TICK in tick.
        SkillMode soulFlame = SkillMode.builder("soul_flame", "soul_flame", new SoulFlameBehavior())
                .cost(30f)
                .cooldown(20 * 10)
                .masteryGain(1.5f)
                .selector(ModeSelector.always())
                .build();

        registrar.accept(SkillNode.builder("soul_flame", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("soul_flame"))
                .layout(260, 90)
                .mode(soulFlame)
                .build());
    }

    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class SoulFlameBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            // The toggle is kept in the entity's persistent data under IGNITED_FLAG. Activating
            // while lit turns it off; otherwise it turns on.
            boolean currentlyActive = user.getPersistentData().m_128471_(IGNITED_FLAG);
            if (currentlyActive) {
                user.getPersistentData().m_128473_(IGNITED_FLAG);
            } else {
                user.getPersistentData().m_128379_(IGNITED_FLAG, true);
                serverLevel.m_5594_(null, user.m_20183_(), SoundEvents.f_12513_,
                        SoundSource.PLAYERS, 1f, 1.2f);
            }

            // The message reflects the state before the toggle, so currentlyActive being true
            // means the flame was just put out.
            if (user instanceof Player player) {
                player.m_5661_(
                        Component.m_237113_(currentlyActive
                                ? "Your soul's flame gutters out."
                                : "Your soul kindles with flame, its embers making you resilient.")
                                .m_130940_(ChatFormatting.GOLD), true);
            }
        }

        @Override
        public void tick(LivingEntity user) {
            if (user.m_9236_().f_46443_) return;
            // Nothing is applied or drained unless the flag is set. Clearing it through activate,
            // onEnd or the empty-essence check stops the upkeep from the next tick.
            if (!user.getPersistentData().m_128471_(IGNITED_FLAG)) return;

            var opt = user.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve();
            // Without a soul core capability the flag stays set, but nothing is granted or
            // drained.
            if (opt.isEmpty()) return;
            SoulCoreComponent soul = opt.get();

            // Re-applied well before they'd lapse so the aura reads as continuous, not pulsing.
            user.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 5, 0, true, false, false));
            // Fire resistance and strength last 5 ticks and are renewed every tick while lit.
            // Regeneration (amplifier 1) lasts one 25-tick heal interval and is renewed only
            // once it lapses or a weaker one holds the slot, so its heal tick is reached. They
            // run out at most 25 ticks after the flag clears.
            MobEffectInstance regeneration = user.m_21124_(MobEffects.f_19605_);
            if (regeneration == null || regeneration.m_19564_() < 1) {
                user.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 25, 1, true, false, false));
            }
            user.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 5, 0, true, false, false));

            // The drain comes after the effects, so the tick that empties the essence still grants
            // them.
            soul.drainSoulEssence(DRAIN_PER_TICK);

            // Game time divisible by 10 gives a particle puff twice per second at 20 tps.
            if (user.m_9236_() instanceof ServerLevel serverLevel && serverLevel.m_46467_() % 10 == 0) {
                serverLevel.m_8767_(ParticleTypes.f_175834_, user.m_20185_(), user.m_20186_() + 0.1, user.m_20189_(),
                        3, 0.3, 0.05, 0.3, 0.01);
            }

            // Out of essence — can't sustain this; shut it off.
            if (soul.getSoulEssence() <= 0) {
                // The check is <= 0, so it also catches a balance left below zero. Effects applied
                // earlier this tick still run their 5 ticks.
                user.getPersistentData().m_128473_(IGNITED_FLAG);
                if (user instanceof Player player) {
                    player.m_5661_(
                            Component.m_237113_("[Soul Flame] Your essence spent, the embers die out.")
                                    .m_130940_(ChatFormatting.RED), true);
                }
            }
        }

        @Override
        public void onEnd(LivingEntity user) {
            if (user.m_9236_().f_46443_) return;
            // Only clear the toggle; the short-lived effects lapse on their own.
            user.getPersistentData().m_128473_(IGNITED_FLAG);
        }
    }
}
