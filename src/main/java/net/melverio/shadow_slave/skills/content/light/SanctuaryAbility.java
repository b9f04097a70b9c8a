/*
 * Registers an aspect node with one mode that acts only on the server. It plays a sound once, then
 * heals every player in the user's box widened by RADIUS. It also clears two specific MobEffects
 * from each of those players if present and marks each one with particles.
 */
package net.melverio.shadow_slave.skills.content.light;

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
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Sanctuary: an instant regional mend. Every player within range, the user
 * included, is healed and cleansed of two harmful potion effects.
 */
public final class SanctuaryAbility {
    private static final double RADIUS = 7;
    private static final float HEAL_AMOUNT = 8f;

    private SanctuaryAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        // Costs 30 with a 220-tick cooldown, which is 11 seconds at 20 ticks per second. The mode
        // id and the skill id are both sanctuary.
        SkillMode sanctuary = SkillMode.builder("sanctuary", "sanctuary", new BloomBehavior())
                .cost(30f)
                .cooldown(20 * 11)
                .masteryGain(1f)
                .build();

        registrar.accept(SkillNode.builder("sanctuary", SkillNodeType.ASPECT_ABILITY)
                .icon(new ResourceLocation("dots", "textures/gui/skills/sanctuary.png"))
                .layout(220, 340)
                .mode(sanctuary)
                .build());
    }

    /** Instant regional mend. */
    private static final class BloomBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            // The sound plays before the query, so it is heard even when no player is in range.
            serverLevel.m_5594_(null, user.m_20183_(), SoundEvents.f_11871_,
                    SoundSource.PLAYERS, 1f, 1f);
            // The filter accepts every player, so a player user, who is inside its own box, is
            // healed too. A user that is not a player is not healed.
            for (Player ally : user.m_9236_().m_6443_(Player.class,
                    user.m_20191_().m_82400_(RADIUS), p -> true)) {
                ally.m_5634_(HEAL_AMOUNT);
                // Each removal is guarded by a presence check, so only effects the player actually
                // has are removed.
                if (ally.m_21023_(MobEffects.f_19614_)) ally.m_21195_(MobEffects.f_19614_);
                if (ally.m_21023_(MobEffects.f_19613_)) ally.m_21195_(MobEffects.f_19613_);
                serverLevel.m_8767_(ParticleTypes.f_123750_, ally.m_20185_(), ally.m_20186_() + 1, ally.m_20189_(),
                        6, 0.3, 0.5, 0.3, 0.02);
            }
        }
    }
}
