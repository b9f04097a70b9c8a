/*
 * Registers a technique node with a single mode that acts only on the server. It heals the user
 * and the other players in the user's box widened by RADIUS, then burns and damages every Mob in
 * that box that passes m_6084_. Each heal and each hit emits particles at the affected entity. The
 * cast ends with one sound and, when the user is a player, a gold status message.
 */
package net.melverio.shadow_slave.skills.content.light;

import java.util.List;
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * Radiant Cascade, a technique combining flame and light: the user heals,
 * nearby players heal too, and mobs within range are set ablaze and struck
 * with soul damage.
 *
 * <p>Gated behind Soul Flame + Flame Manipulation.
 */
public final class RadiantCascadeTechnique {
    /**
     * Both area queries use this radius, so the healing area and the damage area always match.
     */
    private static final double RADIUS = 7;
    private static final float HEAL_AMOUNT = 8f;
    private static final float DAMAGE_AMOUNT = 8f;
    private static final int BURN_SECONDS = 4;

    private RadiantCascadeTechnique() {}

    public static void register(Consumer<SkillNode> registrar) {
        // 20 * 11 = 220 ticks, which is 11 seconds at 20 ticks per second.
        SkillMode cascade = SkillMode.builder("radiant_cascade", "radiant_cascade", new CascadeBehavior())
                .cost(30f)
                .cooldown(20 * 11)
                .masteryGain(1f)
                .build();

        // Both parent links and the unlock requirement name the same two abilities. The node
        // therefore sits under each of them and needs both unlocked.
        registrar.accept(SkillNode.builder("radiant_cascade", SkillNodeType.TECHNIQUE)
                .icon(new ResourceLocation("dots", "textures/gui/skills/radiant_cascade.png"))
                .parent("soul_flame")
                .parent("flame_manipulation")
                .requires(UnlockRequirement.abilities("soul_flame", "flame_manipulation"))
                .layout(210, 160)
                .mode(cascade)
                .build());
    }

    private static final class CascadeBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            // Heal the user and any nearby players, set nearby mobs ablaze and damage them.
            user.m_5634_(HEAL_AMOUNT);
            serverLevel.m_8767_(ParticleTypes.f_123750_, user.m_20185_(), user.m_20186_() + 1, user.m_20189_(),
                    6, 0.3, 0.5, 0.3, 0.05);

            // The user is left out here because it was already healed above; otherwise a player
            // user would get HEAL_AMOUNT twice.
            List<Player> nearbyPlayers = serverLevel.m_6443_(Player.class,
                    user.m_20191_().m_82400_(RADIUS), p -> p != user);
            for (Player other : nearbyPlayers) {
                other.m_5634_(HEAL_AMOUNT);
                serverLevel.m_8767_(ParticleTypes.f_123750_, other.m_20185_(), other.m_20186_() + 1, other.m_20189_(),
                        6, 0.3, 0.5, 0.3, 0.05);
            }

            // Players are not Mob instances, so they never take this damage. The filter accepts
            // any Mob that passes m_6084_, hostile or not.
            List<Mob> nearbyHostiles = serverLevel.m_6443_(Mob.class,
                    user.m_20191_().m_82400_(RADIUS), LivingEntity::m_6084_);
            for (Mob target : nearbyHostiles) {
                // The fire is set before the hit, so the target is already burning when the soul
                // damage lands. BURN_SECONDS is passed through as a whole number of seconds.
                target.m_20254_(BURN_SECONDS);
                target.m_6469_(DamageTypeRegistry.soul(serverLevel, user), DAMAGE_AMOUNT);
                serverLevel.m_8767_(ParticleTypes.f_123744_, target.m_20185_(),
                        target.m_20186_() + target.m_20206_() / 2f, target.m_20189_(), 6, 0.2, 0.3, 0.2, 0.02);
            }

            serverLevel.m_5594_(null, user.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1f, 1f);
            // A user that is not a player still gives every heal and hit but gets no message.
            if (user instanceof Player player) {
                player.m_5661_(
                        Component.m_237113_("Flame and light cascade outward together.").m_130940_(ChatFormatting.GOLD), true);
            }
        }
    }
}
