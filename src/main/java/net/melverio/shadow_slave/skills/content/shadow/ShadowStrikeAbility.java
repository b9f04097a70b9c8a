/*
 * Registers one skill node whose behavior finds the nearest living entity on the user's look line
 * within 4.0 and deals 20 soul damage, but only when the user stands behind it. register builds
 * the mode and node and passes the node to the given consumer. StrikeBehavior runs only on a
 * ServerLevel and works in a fixed order: find the target, test the angle, then apply damage,
 * sound, particles and a message to players.
 */
package net.melverio.shadow_slave.skills.content.shadow;

import java.util.List;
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

public final class ShadowStrikeAbility {

    private static final double REACH = 4.0;
    private static final float DAMAGE = 20.0f;
    /**
     * Cutoff used by isBehind: with a unit facing vector, a dot below -0.5 means the user is more
     * than 120 degrees away from where the target faces.
     */
    private static final double BEHIND_DOT_THRESHOLD = -0.5;

    private ShadowStrikeAbility() {}

    /**
     * The mode is built first because the node builder takes it through mode(). The node id, mode
     * id and icon name all use the same string.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode strike = SkillMode.builder(
                        "shadow_strike",
                        "shadow_strike",
                        new StrikeBehavior())
                .cost(15f)
                .cooldown(80)
                .masteryGain(2.0f)
                .build();

        registrar.accept(SkillNode.builder("shadow_strike", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("shadow_strike"))
                .layout(180, 30)
                .mode(strike)
                .build());
    }

    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class StrikeBehavior implements SkillBehavior {

        @Override
        public void activate(LivingEntity user) {
            // The damage source, sounds and particles all need a ServerLevel, so on any other
            // level the call does nothing.
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            LivingEntity target = findLookTarget(user, REACH);
            if (target == null) return;

            // A target seen from the front or side takes no damage, and no sound, particles or
            // message follow.
            if (!isBehind(user, target)) return;

            target.m_6469_(DamageTypeRegistry.soul(serverLevel, user), DAMAGE);

            serverLevel.m_5594_(null, target.m_20183_(),
                    SoundEvents.f_12316_, SoundSource.PLAYERS, 1.0f, 0.9f);
            serverLevel.m_8767_(ParticleTypes.f_123746_,
                    target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(),
                    20, 0.3, 0.5, 0.3, 0.05);
            serverLevel.m_8767_(ParticleTypes.f_123797_,
                    target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(),
                    15, 0.3, 0.5, 0.3, 0.1);

            if (user instanceof Player player) {
                player.m_5661_(
                        Component.m_237113_("You strike from " + target.m_7755_().getString()
                                        + "'s blind side, straight through their shadow.")
                                .m_130940_(ChatFormatting.DARK_PURPLE),
                        true);
            }
        }

        // The user counts as behind when the target faces away from them.
        private static boolean isBehind(LivingEntity user, LivingEntity target) {
            // Example: a target facing +X with the user straight behind on -X gives a dot of -1,
            // which is below -0.5, so the result is true. A user to the side gives 0, so the
            // result is false. An offset with squared length under 1.0E-4 counts as behind, and
            // the code returns before the normalizing step.
            Vec3 targetFacing = target.m_20154_();
            Vec3 targetToUser = user.m_20182_().m_82546_(target.m_20182_());
            if (targetToUser.m_82556_() < 1.0E-4) return true;
            targetToUser = targetToUser.m_82541_();
            return targetFacing.m_82526_(targetToUser) < BEHIND_DOT_THRESHOLD;
        }

        /**
         * Returns the entity, other than the user, whose box grown by 0.3 is crossed closest to
         * the eye by the segment out to maxDistance. Returns null when no box is crossed. The
         * wider search box only gathers candidates; the segment clip decides which one wins.
         * Strict < keeps the earlier candidate when two distances are equal.
         */
        private static LivingEntity findLookTarget(LivingEntity user, double maxDistance) {
            Vec3 eyePos = user.m_146892_();
            Vec3 look = user.m_20154_();
            Vec3 reach = eyePos.m_82549_(look.m_82490_(maxDistance));

            LivingEntity best = null;
            double bestDistSq = Double.MAX_VALUE;

            List<LivingEntity> candidates = user.m_9236_().m_6443_(
                    LivingEntity.class,
                    user.m_20191_().m_82369_(look.m_82490_(maxDistance)).m_82400_(1.0),
                    e -> e != user && e.m_6084_());

            for (LivingEntity candidate : candidates) {
                Optional<Vec3> hit = candidate.m_20191_()
                        .m_82400_(0.3)
                        .m_82371_(eyePos, reach);
                if (hit.isPresent()) {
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
