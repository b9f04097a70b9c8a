/*
 * Registers a technique node that sits below the soul_devouring and soul_strike nodes and is gated
 * on them. On activation in a ServerLevel it plays a sound and draws a 16-point particle ring at
 * RADIUS. It drains DRAIN_PER_TARGET of soul damage from each other entity the region search and
 * m_6084_ keep, then heals the user by the full summed amount. Players also receive a status
 * message.
 */
package net.melverio.shadow_slave.skills.content.soul;

import java.util.function.Consumer;

import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.melverio.shadow_slave.skills.UnlockRequirement;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Soul Communion — every living creature in range is drained for 4 and you are mended for
 * everything dealt.
 */
public final class SoulCommunionTechnique {
    private static final double RADIUS = 6.0;
    private static final float DRAIN_PER_TARGET = 4.0f;

    private SoulCommunionTechnique() {}

    public static void register(Consumer<SkillNode> registrar) {
        // This mode costs 25, has a cooldown of 200 and gains 1.0 mastery per use.
        SkillMode communion = SkillMode.builder(
                        "soul_communion",
                        "soul_communion",
                        new CommunionBehavior())
                .cost(25)
                .cooldown(200)
                .masteryGain(1.0f)
                .build();

        // Both ability ids appear twice: once as tree parents and once in the UnlockRequirement,
        // so renaming either node means updating both places.
        registrar.accept(SkillNode.builder("soul_communion", SkillNodeType.TECHNIQUE)
                .icon(new ResourceLocation("dots", "textures/gui/skills/soul_communion.png"))
                .parent("soul_devouring")
                .parent("soul_strike")
                .requires(UnlockRequirement.abilities("soul_devouring", "soul_strike"))
                .layout(210, 160)
                .mode(communion)
                .build());
    }

    private static final class CommunionBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            // Non-ServerLevel calls return before the sound, drain, heal or message.
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) {
                return;
            }
            serverLevel.m_5594_(
                    null,
                    user.m_20183_(),
                    SoundEvents.f_11862_,
                    SoundSource.PLAYERS,
                    1.0f,
                    1.0f);

            spawnCommunionRing(serverLevel, user);

            // Each target adds the nominal 4 regardless of what m_6469_ returns.
            float totalDrained = 0.0f;
            for (LivingEntity target : serverLevel.m_6443_(
                    LivingEntity.class,
                    user.m_20191_().m_82400_(RADIUS),
                    e -> e != user && e.m_6084_())) {
                target.m_6469_(
                        DamageTypeRegistry.soul(serverLevel, user),
                        DRAIN_PER_TARGET);
                totalDrained += DRAIN_PER_TARGET;
            }

            if (totalDrained > 0.0f) {
                // The heal equals the whole drain: four targets give 16, twice what HarvestAbility
                // returns for the same hits.
                user.m_5634_(totalDrained);
                serverLevel.m_8767_(
                        ParticleTypes.f_123750_,
                        user.m_20185_(), user.m_20227_(1.0), user.m_20189_(),
                        8, 0.3, 0.5, 0.3, 0.03);
            }

            // Players get the message even when no entity was drained; the call passes true as its
            // second argument.
            if (user instanceof Player player) {
                player.m_5661_(Component.m_237113_("Every nearby soul answers your communion.")
                        .m_130940_(ChatFormatting.DARK_PURPLE), true);
            }
        }
    }

    private static void spawnCommunionRing(ServerLevel serverLevel, LivingEntity user) {
        // 16 points 22.5 degrees apart, one particle each, 0.1 above the user's m_20186_ height.
        int points = 16;
        for (int i = 0; i < points; i++) {
            double angle = (2.0 * Math.PI / points) * i;
            double x = user.m_20185_() + Math.cos(angle) * RADIUS;
            double z = user.m_20189_() + Math.sin(angle) * RADIUS;
            serverLevel.m_8767_(
                    ParticleTypes.f_123745_,
                    x, user.m_20186_() + 0.1, z,
                    1, 0.0, 0.1, 0.0, 0.02);
        }
    }
}
