/*
 * Registers the commanding_voice aspect node with four modes and carries out each mode's effect.
 * register builds the Pacify, Rally, Stop and Drop modes and hands one SkillNode to the given
 * registrar. Pacify and Rally act on input release: they turn held ticks into a charge factor with
 * chargeFactor, turn that into a soul-essence cost with chargeCost, and check and drain that cost
 * themselves. Stop and Drop act at once on the nearest living entity chosen by findLookTarget.
 * Every behavior accepts only players and returns early when the user's world has its f_46443_
 * flag set.
 */
package net.melverio.shadow_slave.skills.content.dragon;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;

/**
 * Commanding Voice aspect ability.
 * <p>
 * Modes: <b>Pacification</b> ({@code commanding_voice.pacify}), <b>Rally</b>,
 * <b>Stop</b> and <b>Drop</b>.
 * <p>
 * Pacification and Rally charge for up to 60 ticks; charge value
 * {@code c = (heldTicks / 60).clamp(0, 1)}. Pacification scales radius {@code 6 + 10c},
 * lesser-entity max health threshold {@code 10 + 40c}, and debuff duration 100-300 ticks.
 * Lesser entities are those with {@code maxHealth <= threshold}.
 * Cost = 20 SE + 60 SE per 1c (20-80 SE).
 */
public final class CommandingVoiceAbility {

    // =========================================================================
    // Tuning knobs
    // =========================================================================

    private static final int    MAX_CHARGE_TICKS = 60;
    private static final double MIN_COST         = 20.0; // charge 0
    /**
     * Cost grows linearly between these two values, so c = 0.5 gives 20 + 60 * 0.5 = 50.
     */
    private static final double MAX_COST         = 80.0;

    // =========================================================================
    // Registration
    // =========================================================================

    private CommandingVoiceAbility() {}

    /**
     * All four modes share the "commanding_voice" group id and are added to one node in this
     * order. Pacify and Rally pass a builder cost of 0 and drain their charge-based cost inside
     * onInputRelease. Stop and Drop pass fixed costs of 15 and 10 and drain nothing themselves.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode pacify = SkillMode.builder("commanding_voice.pacify", "commanding_voice", new PacifyBehavior())
                .cost(0)
                .cooldown(200)
                .masteryGain(2.0f)
                .build();

        SkillMode rally = SkillMode.builder("commanding_voice.rally", "commanding_voice", new RallyBehavior())
                .cost(0)
                .cooldown(200)
                .masteryGain(2.0f)
                .build();

        SkillMode stop = SkillMode.builder("commanding_voice.stop", "commanding_voice", new StopBehavior())
                .cost(15)
                .cooldown(80)
                .masteryGain(1.5f)
                .build();

        SkillMode drop = SkillMode.builder("commanding_voice.drop", "commanding_voice", new DropBehavior())
                .cost(10)
                .cooldown(60)
                .masteryGain(1.5f)
                .build();

        registrar.accept(SkillNode.builder("commanding_voice", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("commanding_voice"))
                .layout(400, 210)
                .mode(pacify)
                .mode(rally)
                .mode(stop)
                .mode(drop)
                .build());
    }

    private static ResourceLocation icon(String name) {
        // Builds the icon texture path under the "dots" namespace, for example
        // textures/gui/skills/commanding_voice.png.
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    // =========================================================================
    // Charge helpers
    // =========================================================================

    /** Charge factor in [0, 1]. */
    private static float chargeFactor(int heldTicks) {
        // The division is done in float so partial charge is kept: 30 ticks gives 0.5, 90 ticks is
        // clamped to 1, and a negative count is clamped to 0.
        return Math.max(0f, Math.min(1f, heldTicks / (float) MAX_CHARGE_TICKS));
    }

    /** Cost for a given charge factor. At c=0 costs MIN_COST; at c=1 costs MAX_COST. */
    private static double chargeCost(float c) {
        // c = 0.25 gives 20 + 60 * 0.25 = 35.
        return MIN_COST + (MAX_COST - MIN_COST) * c;
    }

    // =========================================================================
    // Pacification behavior
    // =========================================================================

    private static final class PacifyBehavior implements SkillBehavior {

        /**
         * Only the user's type is checked here; whether the player has enough essence is decided
         * later, on release.
         */
        @Override
        public boolean canActivate(LivingEntity user) { return user instanceof Player; }

        @Override
        public void onInputRelease(LivingEntity user, int heldTicks) {
            // Both guards run before the capability lookup, so an early return never costs
            // essence.
            if (user.m_9236_().f_46443_) return;
            if (!(user instanceof Player player)) return;

            SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
            // If the capability is missing, the release does nothing and nothing is drained.
            if (soul == null) return;

            float c    = chargeFactor(heldTicks);
            double cost = chargeCost(c);

            // When essence falls short, a gray message is sent and the method returns before
            // draining.
            if (soul.getSoulEssence() < cost) {
                player.m_5661_(
                        Component.m_237113_("Your voice falters - not enough soul essence.")
                                .m_130940_(ChatFormatting.GRAY), true);
                return;
            }
            // Essence is drained before the search, so it is spent even when no mob qualifies.
            soul.drainSoulEssence(cost);

            // At c = 0.5 this gives radius 11, a max-health threshold of 30 and a debuff of 200
            // ticks.
            double effectRadius = 6.0f + 10.0f * c;
            double hpThreshold  = 10.0f + 40.0f * c;
            // The cast truncates, so 20 held ticks (c ≈ 0.333) gives 166.67 and then 166 ticks.
            int    debuffTicks  = (int)(100 + 200 * c);

            // Only Mob instances are gathered, so players are never pacified. The search area is
            // the player's box grown by effectRadius, which is a box shape, while the particle
            // ring below is a circle of that radius.
            List<Mob> lesser = player.m_9236_().m_6443_(Mob.class,
                    player.m_20191_().m_82400_(effectRadius), m -> m.m_6084_() && m.m_21233_() <= hpThreshold);

            // ---- Drop aggro and apply a strong debuff ----
            for (Mob mob : lesser) {
                mob.m_6710_(null);
                // Every lesser mob gets the same duration and amplifier 9, whatever its own
                // health.
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19613_, debuffTicks, 9, false, false, true));
            }

            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                // Volume rises with charge, from 1.0 at c = 0 to 1.3 at c = 1, at a fixed low
                // pitch of 0.5.
                serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11862_,
                        SoundSource.PLAYERS, 1.0f + c * 0.3f, 0.5f);
                // Ring of particles at the effect radius
                double cx = player.m_20185_(), cy = player.m_20186_() + 0.1, cz = player.m_20189_();
                // The ring uses three points per block of radius, so radius 6 gives 18 points and
                // radius 16 gives 48. Each point sits at angle 2π·i/pts, 0.1 above the player's
                // feet.
                int pts = (int)(effectRadius * 3);
                for (int i = 0; i < pts; i++) {
                    double a = 2 * Math.PI / pts * i;
                    double px = cx + Math.cos(a) * effectRadius;
                    double pz = cz + Math.sin(a) * effectRadius;
                    serverLevel.m_8767_(ParticleTypes.f_123771_, px, cy, pz, 1, 0, 0.05, 0, 0.01);
                }
            }

            // The success message is sent even when no lesser mob was found.
            player.m_5661_(
                    Component.m_237113_("[Commanding Voice] Your call washes over the battlefield, and lesser wills yield.")
                            .m_130940_(ChatFormatting.GOLD), true);
        }
    }

    // =========================================================================
    // Rally behavior: buff nearby allies temporarily
    // =========================================================================

    private static final class RallyBehavior implements SkillBehavior {

        @Override
        public boolean canActivate(LivingEntity user) { return user instanceof Player; }

        @Override
        public void onInputRelease(LivingEntity user, int heldTicks) {
            if (user.m_9236_().f_46443_) return;
            if (!(user instanceof Player player)) return;

            SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
            if (soul == null) return;

            float c    = chargeFactor(heldTicks);
            double cost = chargeCost(c);

            if (soul.getSoulEssence() < cost) {
                player.m_5661_(
                        Component.m_237113_("Your voice falters - not enough soul essence.")
                                .m_130940_(ChatFormatting.GRAY), true);
                return;
            }
            soul.drainSoulEssence(cost);

            double effectRadius = 6.0f + 10.0f * c;
            int    buffTicks    = (int)(100 + 200 * c);
            // Tiers: c below 0.33 gives 0, c from 0.33 up to 0.66 gives 1, and c of 0.66 or more
            // gives 2. 20 held ticks gives c ≈ 0.333, which is level 1.
            int    buffLevel    = c >= 0.66f ? 2 : c >= 0.33f ? 1 : 0;

            // All players within radius, the caster included
            List<Player> allies = player.m_9236_().m_6443_(Player.class,
                    player.m_20191_().m_82400_(effectRadius), p -> true);

            // Each ally gets three effects with amplifiers buffLevel, buffLevel + 1 and buffLevel
            // - 1 floored at 0. At level 0 these are 0, 1 and 0; at level 2 they are 2, 3 and 1.
            for (Player ally : allies) {
                ally.m_7292_(new MobEffectInstance(MobEffects.f_19600_, buffTicks, buffLevel, false, true, true));
                ally.m_7292_(new MobEffectInstance(MobEffects.f_19596_, buffTicks, buffLevel + 1, false, true, true));
                ally.m_7292_(new MobEffectInstance(MobEffects.f_19605_, buffTicks, Math.max(0, buffLevel - 1), false, true, true));
                if (ally.m_9236_() instanceof ServerLevel as) {
                    // A burst of 12 particles is placed over each ally, raised by half of that
                    // ally's m_20206_ value.
                    as.m_8767_(ParticleTypes.f_123767_,
                            ally.m_20185_(), ally.m_20186_() + ally.m_20206_() * 0.5,
                            ally.m_20189_(), 12, 0.3, 0.5, 0.3, 0.1);
                }
            }

            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                // Uses a higher pitch (1.2) than Pacify, with the same charge-scaled volume.
                serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12049_,
                        SoundSource.PLAYERS, 1.0f + c * 0.3f, 1.2f);
            }

            player.m_5661_(
                    Component.m_237113_("[Commanding Voice] Your call bolsters those who hear it!")
                            .m_130940_(ChatFormatting.GOLD), true);
        }
    }

    // =========================================================================
    // Stop behavior: freeze a targeted entity briefly
    // =========================================================================

    private static final class StopBehavior implements SkillBehavior {

        /**
         * Passed to findLookTarget as the longest distance at which a target can be picked.
         */
        private static final double REACH = 15.0;
        private static final int    DURATION_TICKS = 60;

        @Override
        public boolean canActivate(LivingEntity user) { return user instanceof Player; }

        /**
         * Runs on activate rather than on release, so there is no charge and no essence check in
         * this method.
         */
        @Override
        public void activate(LivingEntity user) {
            if (user.m_9236_().f_46443_) return;
            if (!(user instanceof Player player)) return;

            LivingEntity target = findLookTarget(user, REACH);
            // With no target, no sound or message is produced.
            if (target == null) return;

            // Heavy slowness plus an out-of-range jump amplifier for DURATION_TICKS
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, DURATION_TICKS, 9, false, true, true));
            // Both effects last DURATION_TICKS, which is 60 ticks (3 seconds at 20 ticks per
            // second).
            target.m_7292_(new MobEffectInstance(MobEffects.f_19603_, DURATION_TICKS, 128, false, true, true));

            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_5594_(null, target.m_20183_(), SoundEvents.f_11867_,
                        SoundSource.PLAYERS, 1.2f, 0.5f);
                serverLevel.m_8767_(ParticleTypes.f_175821_,
                        target.m_20185_(), target.m_20186_() + 0.1, target.m_20189_(), 14, 0.4, 0.1, 0.4, 0.03);
            }

            player.m_5661_(
                    Component.m_237113_("[Commanding Voice] \"STOP!\"")
                            .m_130940_(ChatFormatting.GOLD), true);
        }
    }

    // =========================================================================
    // Disarm: force drop held item
    // =========================================================================

    private static final class DropBehavior implements SkillBehavior {

        /**
         * Same reach as Stop; findLookTarget applies it in the same way.
         */
        private static final double REACH = 15.0;

        @Override
        public boolean canActivate(LivingEntity user) { return user instanceof Player; }

        @Override
        public void activate(LivingEntity user) {
            if (user.m_9236_().f_46443_) return;
            if (!(user instanceof Player player)) return;

            LivingEntity target = findLookTarget(user, REACH);
            if (target == null) return;

            // Drop whatever is in main hand
            ItemStack held = target.m_21205_();
            // An empty hand is skipped, but the sound, particles and message below still play.
            if (!held.m_41619_()) {
                // The stack is kept in held, and the slot is emptied before that kept stack is
                // handed to m_19983_, so the target no longer holds it.
                target.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                target.m_19983_(held);
            }

            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_5594_(null, target.m_20183_(), SoundEvents.f_12018_,
                        SoundSource.PLAYERS, 1.0f, 1.5f);
                serverLevel.m_8767_(ParticleTypes.f_123759_,
                        target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                        6, 0.2, 0.2, 0.2, 0.02);
            }

            player.m_5661_(
                    Component.m_237113_("[Commanding Voice] \"DROP IT!\"")
                            .m_130940_(ChatFormatting.GOLD), true);
        }
    }

    // =========================================================================
    // Shared targeting helper
    // =========================================================================

    private static LivingEntity findLookTarget(LivingEntity user, double maxDistance) {
        Vec3 eyePos  = user.m_146892_();
        Vec3 look    = user.m_20154_();
        // The end point is eye + look * maxDistance, for example 15 blocks ahead for both Stop and
        // Drop.
        Vec3 reach   = eyePos.m_82549_(look.m_82490_(maxDistance));
        // The first block in the way ends the line of sight.
        reach = user.m_9236_().m_45547_(new ClipContext(eyePos, reach,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, user)).m_82450_();

        // best tracks the candidate whose hit point is nearest the eye; it starts at MAX_VALUE so
        // the first hit always wins.
        LivingEntity best = null;
        double bestDistSq = Double.MAX_VALUE;

        // Candidates come from the user's box swept along the full look vector and grown by 1. The
        // user itself and entities failing m_6084_ are excluded.
        for (LivingEntity e : user.m_9236_().m_6443_(LivingEntity.class,
                user.m_20191_().m_82369_(look.m_82490_(maxDistance)).m_82400_(1.0),
                en -> en != user && en.m_6084_())) {
            // Each candidate's box is grown by 0.3 and clipped against the segment from the eye to
            // the block-limited end. An entity behind a wall therefore gets no hit and is skipped.
            Optional<Vec3> hit = e.m_20191_().m_82400_(0.3).m_82371_(eyePos, reach);
            if (hit.isEmpty()) continue;
            // Squared distances are compared so no square root is needed. The nearest entry point
            // wins, so an entity in front shields one behind it.
            double dSq = eyePos.m_82557_(hit.get());
            if (dSq < bestDistSq) { bestDistSq = dSq; best = e; }
        }
        // Returns null when no candidate box meets the segment; both callers then return without
        // effect.
        return best;
    }
}
