package net.melverio.shadow_slave.skills.content.soul;

import java.util.Optional;
import java.util.function.Consumer;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * The {@code soul_stealer} aspect ability, with two modes on one node:
 * {@code siphon} drains soul essence out of a target into the user, and
 * {@code swap} trades essence with a player target or, on any other target,
 * deals soul damage and restores part of the user's essence.
 */
public final class SoulStealerAbility {

    private SoulStealerAbility() {
    }

    /**
     * Both modes pass "soul_stealer" as the second builder argument, which matches the node id
     * given below. That is how they share one node.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode siphon = SkillMode.builder("soul_stealer.siphon", "soul_stealer", new SiphonBehavior())
            .cost(20.0F)
            .cooldown(140)
            .masteryGain(2.0F)
            .build();

        SkillMode swap = SkillMode.builder("soul_stealer.swap", "soul_stealer", new SoulSwapBehavior())
            .cost(30.0F)
            .cooldown(600)
            .masteryGain(1.5F)
            .build();

        registrar.accept(
            SkillNode.builder("soul_stealer", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("soul_stealer"))
                .layout(380, 340)
                .mode(siphon)
                .mode(swap)
                .build()
        );
    }

    /**
     * For example, "soul_stealer" resolves to dots:textures/gui/skills/soul_stealer.png.
     */
    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    // ---- aim-at-entity helper: nearest non-self living under the user's crosshair ----
    private static LivingEntity findLookTarget(LivingEntity user, double maxDistance) {
        // The query box only gathers candidates. A candidate counts only if its own box test
        // against the segment from eyePos to reach yields a point. The one whose point lies
        // closest to the eyes wins, and null means nothing was hit.
        Vec3 eyePos = user.m_146892_();
        Vec3 look = user.m_20154_();
        Vec3 reach = eyePos.m_82549_(look.m_82490_(maxDistance));
        LivingEntity best = null;
        // Starting at MAX_VALUE lets the first hit always win. The strict < keeps the earlier
        // candidate on a tie. Squared distances are compared, so no square root is needed.
        double bestDistSq = Double.MAX_VALUE;
        // The predicate excludes the user, so the caster can never become its own target.
        for (LivingEntity candidate : user.m_9236_().m_6443_(
            LivingEntity.class,
            user.m_20191_().m_82369_(look.m_82490_(maxDistance)).m_82400_(1.0),
            e -> e != user && e.m_6084_()
        )) {
            Optional<Vec3> hit = candidate.m_20191_().m_82400_(0.3).m_82371_(eyePos, reach);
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

    private static void spawnDrainTrail(ServerLevel serverLevel, LivingEntity target, LivingEntity user) {
        for (int i = 1; i <= 5; i++) {
            // With i from 1 to 5, t runs 1/6 to 5/6. That gives five points strictly between
            // target and user, with neither end included.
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

    private static void spawnSwapBurst(ServerLevel serverLevel, LivingEntity entity) {
        serverLevel.m_8767_(
            ParticleTypes.f_123760_,
            entity.m_20185_(), entity.m_20227_(0.5), entity.m_20189_(),
            12, 0.3D, 0.5D, 0.3D, 0.08D
        );
        serverLevel.m_8767_(
            ParticleTypes.f_123789_,
            entity.m_20185_(), entity.m_20227_(0.5), entity.m_20189_(),
            12, 0.3D, 0.5D, 0.3D, 0.08D
        );
    }

    /**
     * {@code siphon} — siphon soul essence out of the target in the user's
     * crosshair. Deals {@code 6} soul damage; if the target is a player holding
     * essence, drains {@code 20%} of its current essence and adds it to the
     * user. Otherwise there is no essence to siphon, so the hit deals a flat
     * bonus {@code +2} instead.
     */
    private static final class SiphonBehavior implements SkillBehavior {
        private static final double REACH = 10.0;
        private static final float DAMAGE = 6.0F;
        private static final float BONUS_DAMAGE = 2.0F;
        private static final double DRAIN_PERCENT = 0.20;

        @Override
        public void activate(LivingEntity user) {
            // Client-side calls return here and do nothing.
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            LivingEntity target = SoulStealerAbility.findLookTarget(user, REACH);
            if (target == null) return;

            float damage = DAMAGE;
            // Only players are checked for a soul component, so any other target always takes the
            // bonus-damage branch.
            SoulCoreComponent targetSoul = target instanceof Player targetPlayer
                ? targetPlayer.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null)
                : null;

            // For example, a player with 50 essence loses 10 and the user gains 10, with 6 damage.
            // A target with 0 essence or no component takes 8 damage and nothing is drained.
            if (targetSoul != null && targetSoul.getSoulEssence() > 0.0) {
                // Players hold soul essence — drain 20% of it into the user's own essence.
                double drained = targetSoul.getSoulEssence() * DRAIN_PERCENT;
                // The target loses the essence even when the user has no component to receive it.
                targetSoul.drainSoulEssence(drained);
                SoulCoreComponent userSoul = user.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
                if (userSoul != null) {
                    userSoul.replenishSoulEssence(drained);
                }
            } else {
                // Nothing to siphon essence from — fall back to a flat bonus on top.
                damage += BONUS_DAMAGE;
            }

            // Essence moves before the particles and the damage, and the damage is either 6 or 8.
            spawnDrainTrail(serverLevel, target, user);
            target.m_6469_(DamageTypeRegistry.soul(serverLevel, user), damage);
        }
    }

    /**
     * {@code swap} — swap with the target in the user's crosshair. Two
     * outcomes, picked by what is hit:
     * <ul>
     *   <li><b>Player:</b> the user and the target swap their essence totals.</li>
     *   <li><b>Anything else:</b> deal flat {@code 8} soul damage to the
     *       target and restore {@code 25%} of the user's max essence.</li>
     * </ul>
     */
    private static final class SoulSwapBehavior implements SkillBehavior {
        private static final double REACH = 8.0;
        private static final float ANIMAL_DAMAGE = 8.0F;
        private static final double ANIMAL_ESSENCE_RESTORE_PERCENT = 0.25;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            LivingEntity target = SoulStealerAbility.findLookTarget(user, REACH);
            if (target == null) return;

            // A user without a soul component gets no effect at all, not even the sound or bursts.
            SoulCoreComponent userSoul = user.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
            if (userSoul == null) return;

            // ── swap effect ─────────────────────────────────────
            serverLevel.m_5594_(null, user.m_20183_(), SoundEvents.f_11757_, SoundSource.PLAYERS, 1.0F, 1.0F);
            // The sound and bursts fire before the target branch. They still appear when a player
            // target has no component and the swap stops.
            spawnSwapBurst(serverLevel, user);
            spawnSwapBurst(serverLevel, target);

            if (target instanceof Player targetPlayer) {
                SoulCoreComponent targetSoul = targetPlayer.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
                if (targetSoul == null) return;

                // Both totals are read before either write, so neither value is lost. For example,
                // user 30 and target 80 become user 80 and target 30.
                double userEssence = userSoul.getSoulEssence();
                double targetEssence = targetSoul.getSoulEssence();

                userSoul.setSoulEssence(targetEssence);
                targetSoul.setSoulEssence(userEssence);

            } else {
                // Non-player target: flat soul damage + the essence restore described in the class doc.
                target.m_6469_(DamageTypeRegistry.soul(serverLevel, user), ANIMAL_DAMAGE);

                // The restore scales with max essence, not current essence. For example, max 100
                // gives +25 whatever the user holds now.
                userSoul.replenishSoulEssence(userSoul.getMaxSoulEssence() * ANIMAL_ESSENCE_RESTORE_PERCENT);
            }
        }
    }
}
