/*
 * Registers the dusk_veil node with one mode (cost 35, cooldown 240, mastery gain 1). On a
 * ServerLevel, activation finds every Player in the area built from the user's m_20191_ box and
 * RADIUS. For each one it applies two effects lasting DURATION_TICKS and plays a sound and
 * particles at that player. Calls made outside a ServerLevel do nothing.
 */
package net.melverio.shadow_slave.skills.content.shadow;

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
import net.minecraft.world.entity.player.Player;

/**
 * Aspect ability: Dusk Veil.
 * Every player within an 8-block radius receives two effects for 5 seconds.
 * Cost: 35 SE
 */
public final class DuskVeilAbility {
    /**
     * Used only to size the area searched for players.
     */
    private static final double RADIUS = 8.0;
    private static final int DURATION_TICKS = 100; // 5 s

    private DuskVeilAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode veil = SkillMode.builder("dusk_veil", "dusk_veil", new VeilBehavior())
                .cost(35f)
                .cooldown(240)
                .masteryGain(1f)
                .build();
        registrar.accept(
                SkillNode.builder("dusk_veil", SkillNodeType.ASPECT_ABILITY)
                        .icon(new ResourceLocation("dots", "textures/gui/skills/dusk_veil.png"))
                        .layout(180, 400)
                        .mode(veil)
                        .build());
    }

    private static final class VeilBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            // The filter p -> true keeps every Player found, and nothing here leaves out the user,
            // so a Player user in the area is treated like any ally.
            for (Player ally : user.m_9236_().m_6443_(
                    Player.class, user.m_20191_().m_82400_(RADIUS), p -> true)) {
                // The first effect is built with two extra false flags, the second with the
                // shorter constructor; both use amplifier 0.
                ally.m_7292_(new MobEffectInstance(MobEffects.f_19609_, DURATION_TICKS, 0, false, false));
                ally.m_7292_(new MobEffectInstance(MobEffects.f_19596_, DURATION_TICKS, 0));
                // Sound and particles are issued once per player found, at that player's position,
                // with the particles 1.0 above its m_20186_ value.
                level.m_5594_(null, ally.m_20183_(), SoundEvents.f_12418_, SoundSource.PLAYERS, 0.7f, 1.3f);
                level.m_8767_(ParticleTypes.f_123755_,
                        ally.m_20185_(), ally.m_20186_() + 1.0, ally.m_20189_(),
                        10, 0.3, 0.4, 0.3, 0.02);
            }
        }
    }
}
