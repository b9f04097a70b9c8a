/*
 * Activation, on the server only, ray-picks the closest living entity along the user's view,
 * damages it through the soul damage source and heals the user by the same amount. It then plays a
 * sound, draws a particle trail between the two and, for a player user, names the target in an
 * action-bar line. findLookTarget chooses the target and spawnTetherTrail draws the trail; neither
 * keeps state, so each activation works only from the entities' current positions.
 */
package net.melverio.shadow_slave.skills.content.soul;

import java.util.Optional;
import java.util.function.Consumer;

import net.melverio.shadow_slave.registry.DamageTypeRegistry;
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * The {@code soul_tether} aspect ability. Targets the nearest living entity
 * under the user's crosshair; on hit, that entity takes 6 soul damage and the
 * caster is healed by the same amount.
 */
public final class SoulTetherAbility {

    /**
     * Length of the look ray from the user's eyes; hits are measured to where the ray enters a
     * target's padded box, not to its centre.
     */
    private static final double REACH = 16.0;
    /**
     * Used both as the damage dealt and as the health restored, so changing it changes both sides
     * of the trade.
     */
    private static final float DRAIN_AMOUNT = 6.0F;

    private SoulTetherAbility() {
    }

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode tether = SkillMode.builder("soul_tether", "soul_tether", new TetherBehavior())
            .cost(20.0F)
            .cooldown(100)
            .masteryGain(2.0F)
            .build();

        registrar.accept(
            SkillNode.builder("soul_tether", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("soul_tether"))
                .layout(180, 30)
                .mode(tether)
                .build()
        );
    }

    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class TetherBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            // Nearest living entity under the caster's crosshair within REACH — an
            // instant hit, not a projectile in flight.
            LivingEntity target = findLookTarget(user, REACH);
            if (target == null) return;

            // The damage call's result is not checked, so the heal below is applied even when the
            // hit is rejected.
            target.m_6469_(DamageTypeRegistry.soul(serverLevel, user), DRAIN_AMOUNT);

            // Heal the caster by the same amount.
            user.m_5634_(DRAIN_AMOUNT);

            serverLevel.m_5594_(
                null,
                user.m_20183_(),
                SoundEvents.f_11862_,
                SoundSource.PLAYERS,
                1.0F,
                1.0F
            );
            spawnTetherTrail(serverLevel, target, user);
            serverLevel.m_8767_(
                ParticleTypes.f_123750_,
                user.m_20185_(), user.m_20227_(1.0D), user.m_20189_(),
                6,
                0.3D, 0.3D, 0.3D,
                0.02D
            );

            // Only player users see this message, and the true flag puts it on the action bar
            // rather than in chat.
            if (user instanceof Player player) {
                player.m_5661_(
                    Component.m_237113_("You tether " + target.m_7755_().getString() + "'s soul to your own.")
                        .m_130940_(ChatFormatting.DARK_PURPLE),
                    true
                );
            }
        }

        /**
         * Places five particles at 1/6 through 5/6 of the way from target to user, at half the
         * height of each, leaving both ends bare; for example, target x=0 and user x=12 give x=2,
         * 4, 6, 8 and 10.
         */
        private static void spawnTetherTrail(ServerLevel serverLevel, LivingEntity target, LivingEntity user) {
            for (int i = 1; i <= 5; i++) {
                double t = i / 6.0;
                double x = target.m_20185_() + (user.m_20185_() - target.m_20185_()) * t;
                double y = target.m_20227_(0.5) + (user.m_20227_(0.5) - target.m_20227_(0.5)) * t;
                double z = target.m_20189_() + (user.m_20189_() - target.m_20189_()) * t;
                serverLevel.m_8767_(
                    ParticleTypes.f_123746_,
                    x, y, z,
                    1, 0.0D, 0.0D, 0.0D, 0.0D
                );
            }
        }

        /**
         * Returns the living entity other than the user whose box, padded by 0.3, is crossed first
         * by the segment running maxDistance from the eyes along the look vector, or null when the
         * segment crosses none.
         */
        private static LivingEntity findLookTarget(LivingEntity user, double maxDistance) {
            Vec3 eyePos = user.m_146892_();
            Vec3 look = user.m_20154_();
            Vec3 reach = eyePos.m_82549_(look.m_82490_(maxDistance));
            LivingEntity best = null;
            double bestDistSq = Double.MAX_VALUE;
            // The search box is the user's own box stretched along the look vector and padded by
            // 1, so only entities near the ray get the exact segment test below.
            for (LivingEntity candidate : user.m_9236_().m_6443_(
                LivingEntity.class,
                user.m_20191_().m_82369_(look.m_82490_(maxDistance)).m_82400_(1.0),
                e -> e != user && e.m_6084_()
            )) {
                Optional<Vec3> hit = candidate.m_20191_().m_82400_(0.3).m_82371_(eyePos, reach);
                if (hit.isPresent()) {
                    // This is the squared distance from the eyes to the entry point; keeping the
                    // smallest picks the entity hit first, and strict less-than keeps the earlier
                    // candidate on a tie.
                    double distSq = eyePos.m_82557_(hit.get());
                    if (distSq < bestDistSq) {
                        bestDistSq = distSq;
                        best = candidate;
                    }
                }
            }
            return best;
        }
    }
}
