package net.melverio.shadow_slave.skills.content.soul;

import java.util.Optional;
import java.util.function.Consumer;

import net.melverio.shadow_slave.registry.DamageTypeRegistry;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The {@code spectral_chains} aspect ability — bind a target in place, then
 * either unravel the binding into a damaging hit or let it run out. Two modes
 * on one node:
 * <ul>
 *   <li>{@code bind} — anchor an entity in the user's crosshair for a fixed
 *       duration. While anchored, its horizontal movement is stopped every tick.
 *       The anchor UUID and expiry are stored on {@code user.getPersistentData()}.</li>
 *   <li>{@code unravel} — consume the anchor immediately for {@code 12} soul
 *       damage to the target and {@code 6} health healed for the caster.</li>
 * </ul>
 *
 * <p><b>Movement lock via ticks:</b> only horizontal velocity is zeroed, not
 * vertical, so an airborne target keeps falling straight down.
 */
public final class SpectralChainsAbility {

    /**
     * The anchor lives in the user's persistent data under these two keys. Each user holds one
     * anchor, and a new bind overwrites it.
     */
    private static final String ANCHOR_UUID_KEY = "SpectralChainsAnchorUUID";
    private static final String ANCHOR_EXPIRY_KEY = "SpectralChainsAnchorExpiry";

    private SpectralChainsAbility() {
    }

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode bind = SkillMode.builder("spectral_chains.bind", "spectral_chains", new BindBehavior())
            .cost(20.0F)
            .cooldown(160)
            .masteryGain(1.5F)
            .build();

        SkillMode unravel = SkillMode.builder("spectral_chains.unravel", "spectral_chains", new UnravelBehavior())
            .cost(15.0F)
            .cooldown(40)
            .masteryGain(1.5F)
            .build();

        registrar.accept(
            SkillNode.builder("spectral_chains", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("spectral_chains"))
                .layout(260, 30)
                .mode(bind)
                .mode(unravel)
                .build()
        );
    }

    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    // ---- aim-at-entity helper: nearest non-self living under the user's crosshair ----
    private static LivingEntity findLookTarget(LivingEntity user, double maxDistance) {
        Vec3 eyePos = user.m_146892_();
        Vec3 look = user.m_20154_();
        Vec3 reach = eyePos.m_82549_(look.m_82490_(maxDistance));
        LivingEntity best = null;
        double bestDistSq = Double.MAX_VALUE;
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

    /**
     * The anchored target, or null if there is none, its anchor has reached its
     * expiry, it can't be found in the server-side entity list, or it's dead.
     * Shared by both modes.
     */
    private static LivingEntity resolveAnchoredTarget(LivingEntity user) {
        // Client-side calls always see no target.
        if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return null;

        CompoundTag data = user.getPersistentData();
        // Without a UUID key there is no anchor. The expiry is read only after this check passes.
        if (!data.m_128403_(ANCHOR_UUID_KEY)) return null;

        // For example, binding at game time 1000 stores 1120, and from 1120 on this returns null.
        // Expired keys are not removed here; only unravel clears them.
        if (serverLevel.m_46467_() >= data.m_128454_(ANCHOR_EXPIRY_KEY)) {
            return null;
        }

        // A target that cannot be found or is no longer alive also yields null, so callers never
        // act on a missing or dead entity.
        Entity entity = serverLevel.m_8791_(data.m_128342_(ANCHOR_UUID_KEY));
        return entity instanceof LivingEntity living && living.m_6084_() ? living : null;
    }

    private static final class BindBehavior implements SkillBehavior {
        private static final double REACH = 10.0;
        /**
         * The duration is added to the current game time, giving an expiry 120 ticks later.
         */
        private static final int DURATION_TICKS = 120;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            LivingEntity target = findLookTarget(user, REACH);
            if (target == null) return;

            CompoundTag data = user.getPersistentData();
            // Writing both keys replaces any earlier anchor, so only the most recent target stays
            // bound.
            data.m_128362_(ANCHOR_UUID_KEY, target.m_20148_());
            data.m_128356_(ANCHOR_EXPIRY_KEY, serverLevel.m_46467_() + DURATION_TICKS);
        }

        @Override
        public void tick(LivingEntity user) {
            LivingEntity target = resolveAnchoredTarget(user);
            if (target == null) return;

            // The wrap plays only on every 5th game tick. Over 120 ticks that is 24 bursts at
            // most.
            if (user.m_9236_() instanceof ServerLevel serverLevel
                && serverLevel.m_46467_() % 5L == 0L) {
                spawnBindWrap(serverLevel, target);
            }

            Vec3 motion = target.m_20184_();
            // Any horizontal motion is zeroed every tick, whatever its speed, and vertical
            // motion is kept.
            double horizontalSpeedSq = motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_;
            if (horizontalSpeedSq > 0.0D) {
                target.m_20334_(0.0D, motion.f_82480_, 0.0D);
                target.f_19864_ = true;
            }
        }

        private static void spawnBindWrap(ServerLevel serverLevel, LivingEntity target) {
            int points = 6;
            // The radius scales with width, for example 0.6 * 0.6 + 0.2 = 0.56. The six points sit
            // 60 degrees apart.
            double radius = target.m_20205_() * 0.6 + 0.2;
            for (int i = 0; i < points; i++) {
                double angle = Math.PI * 2.0 / points * i;
                double x = target.m_20185_() + Math.cos(angle) * radius;
                double z = target.m_20189_() + Math.sin(angle) * radius;
                serverLevel.m_8767_(
                    ParticleTypes.f_123746_,
                    x, target.m_20227_(0.5), z,
                    1, 0.0D, 0.05D, 0.0D, 0.01D
                );
            }
            serverLevel.m_8767_(
                ParticleTypes.f_123771_,
                target.m_20185_(), target.m_20227_(0.5), target.m_20189_(),
                1, 0.2D, 0.3D, 0.2D, 0.01D
            );
        }
    }

    private static final class UnravelBehavior implements SkillBehavior {
        private static final float DAMAGE = 12.0F;

        @Override
        public boolean canActivate(LivingEntity user) {
            // Unravel is refused unless a live, unexpired anchor resolves.
            return resolveAnchoredTarget(user) != null;
        }

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            LivingEntity target = resolveAnchoredTarget(user);
            // The anchor is resolved again because activate does not rely on canActivate having
            // passed.
            if (target == null) return;

            target.m_6469_(DamageTypeRegistry.soul(serverLevel, user), DAMAGE);
            // The caster is healed a flat 6, separate from DAMAGE.
            user.m_5634_(6.0F);

            serverLevel.m_5594_(null, target.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.8F, 1.2F);
            serverLevel.m_8767_(
                ParticleTypes.f_123746_,
                target.m_20185_(), target.m_20227_(0.5), target.m_20189_(),
                16, 0.4D, 0.4D, 0.4D, 0.08D
            );
            serverLevel.m_8767_(
                ParticleTypes.f_123750_,
                user.m_20185_(), user.m_20227_(1.0), user.m_20189_(),
                6, 0.3D, 0.3D, 0.3D, 0.02D
            );

            // Removing both keys ends the bind's per-tick hold, and the next unravel fails
            // canActivate until a new bind.
            CompoundTag data = user.getPersistentData();
            data.m_128473_(ANCHOR_UUID_KEY);
            data.m_128473_(ANCHOR_EXPIRY_KEY);
        }
    }

}
