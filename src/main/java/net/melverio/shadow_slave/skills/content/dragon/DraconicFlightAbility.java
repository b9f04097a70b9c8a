/*
 * Registers one skill node with four modes, and gives each mode a nested behavior class. Soar
 * keeps its state in two flags on the player's persistent data. FLYING_FLAG says flight is on.
 * ELYTRA_MODE_FLAG records, at take-off, whether Soar mastery was under 100. activate, tick,
 * tryStartGlide and endFlight all read these flags, so the kind of flight chosen at take-off lasts
 * until endFlight resets both. Ascendance, Dive Bomb and Wing Guard are one-shot actions that
 * share only the ringBurst helper. Each of them does nothing unless the user's level is a
 * ServerLevel.
 */
package net.melverio.shadow_slave.skills.content.dragon;

import java.util.List;
import java.util.function.Consumer;

import net.melverio.shadow_slave.capabilities.components.LoadoutComponent;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.melverio.shadow_slave.skills.ModeSelector;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Draconic Wings — flight toggle with four modes.
 *
 * <p>Soar toggles flight, tracked by the {@code dots:draconic_wings_active} flag, and drains soul
 * essence every tick while active. At 0 essence, flight ends.
 * <ul>
 *   <li>Until {@code Soar} reaches 100 mastery, flight is elytra-style gliding; sneaking while
 *       gliding applies a boost that drains extra essence. Landing while gliding ends flight.</li>
 *   <li>Once mastered, flight uses {@link Abilities} flying instead.</li>
 * </ul>
 */
public final class DraconicFlightAbility {

    private static final String FLYING_FLAG     = "dots:draconic_wings_active";
    /**
     * Set once when flight starts. True selects gliding and false selects Abilities flight, which
     * tells endFlight which of the two to undo.
     */
    private static final String ELYTRA_MODE_FLAG = "dots:draconic_wings_elytra_mode";
    /**
     * Also the key isSoarMastered reads, so Soar's own mastery decides between gliding and
     * Abilities flight.
     */
    private static final String SOAR_MODE_ID    = "draconic_wings.soar";

    /**
     * Charged on every flying tick, boosting or not, so a boosting tick costs 0.5 in total. An
     * essence pool of 50 lasts 500 plain ticks or 100 boosting ticks.
     */
    private static final double DRAIN_PER_TICK        = 0.1;
    private static final double BOOST_DRAIN_PER_TICK  = 0.4;

    private DraconicFlightAbility() {}

    /**
     * Only Soar is given a selector. The other three modes are built without one, and Soar has the
     * lowest cost (10) and the shortest cooldown (20).
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode soar = SkillMode.builder(SOAR_MODE_ID, "draconic_wings", new SoarBehavior())
            .cost(10.0f)
            .cooldown(20)
            .masteryGain(1.0f)
            .selector(ModeSelector.always())
            .build();

        SkillMode ascendance = SkillMode.builder("draconic_wings.ascendance", "draconic_wings", new AscendBehavior())
            .cost(25.0f)
            .cooldown(200)
            .masteryGain(1.0f)
            .build();

        SkillMode diveBomb = SkillMode.builder("draconic_wings.dive_bomb", "draconic_wings", new DiveBombBehavior())
            .cost(25.0f)
            .cooldown(160)
            .masteryGain(1.5f)
            .build();

        SkillMode wingGuard = SkillMode.builder("draconic_wings.wing_guard", "draconic_wings", new WingGuardBehavior())
            .cost(25.0f)
            .cooldown(160)
            .masteryGain(1.5f)
            .build();

        registrar.accept(SkillNode.builder("draconic_wings", SkillNodeType.ASPECT_ABILITY)
            .icon(icon("draconic_wings"))
            .layout(400, 90)
            .mode(soar)
            .mode(ascendance)
            .mode(diveBomb)
            .mode(wingGuard)
            .build());
    }

    /**
     * For example, "draconic_wings" gives dots:textures/gui/skills/draconic_wings.png.
     */
    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    /** Horizontal ring of particles of the given color around {@code user}. */
    private static void ringBurst(ServerLevel level, LivingEntity user, ParticleOptions particle,
                                  int count, double radius, double verticalMotion) {
        double cx = user.m_20185_();
        double cy = user.m_20186_() + 0.05;
        double cz = user.m_20189_();
        for (int i = 0; i < count; i++) {
            // The points are spaced evenly around the circle. With count 10 the step is 36
            // degrees, so i runs 0..9 and the last point sits one step short of a full turn. Each
            // point lies radius away from (cx, cz), 0.05 above the base height.
            double angle = (2 * Math.PI / count) * i;
            double x = cx + Math.cos(angle) * radius;
            double z = cz + Math.sin(angle) * radius;
            level.m_8767_(particle, x, cy, z, 1, 0.0, verticalMotion, 0.0, 0.02);
        }
    }

    /**
     * Sets both Abilities fields to the same value, then calls m_6885_. Used only for mastered
     * flight: activate turns it on and endFlight turns it off.
     */
    private static void setCreativeFlying(Player player, boolean flying) {
        Abilities a = player.m_150110_();
        a.f_35936_ = flying;
        a.f_35935_ = flying;
        player.m_6885_();
    }

    /**
     * A user with no loadout capability counts as unmastered, so that user always gets gliding.
     * The test is inclusive, so mastery of exactly 100.0 counts as mastered.
     */
    private static boolean isSoarMastered(LivingEntity user) {
        LoadoutComponent loadout = user.getCapability(LoadoutComponentProvider.LOADOUT).orElse(null);
        return loadout != null && loadout.getAbilityMastery(SOAR_MODE_ID) >= 100.0f;
    }

    /**
     * Start elytra-style gliding on the player if the wings are active and in elytra mode;
     * no-op otherwise.
     */
    public static void tryStartGlide(Player player) {
        // Both flags must be set, so a player in mastered flight never starts gliding here.
        if (!player.getPersistentData().m_128471_(FLYING_FLAG)) return;
        if (!player.getPersistentData().m_128471_(ELYTRA_MODE_FLAG)) return;
        player.m_36319_();
    }

    /** Glide boost: pull current velocity toward the look vector and add forward thrust. */
    private static void applyGlideBoost(Player player) {
        // Per axis the new velocity is m + 0.1L + 0.5(1.5L − m) = 0.5m + 0.85L. For example, look
        // 1.0 and motion 0.4 give 1.05. Applied every boost tick, velocity settles toward 1.7
        // times the look vector.
        Vec3 look = player.m_20154_();
        Vec3 motion = player.m_20184_();
        // Bleed velocity into look direction, then add a small forward burst.
        player.m_20256_(motion.m_82520_(
            look.f_82479_ * 0.1 + (look.f_82479_ * 1.5 - motion.f_82479_) * 0.5,
            look.f_82480_ * 0.1 + (look.f_82480_ * 1.5 - motion.f_82480_) * 0.5,
            look.f_82481_ * 0.1 + (look.f_82481_ * 1.5 - motion.f_82481_) * 0.5
        ));
        player.f_19864_ = true;
    }

    private static void endFlight(Player player) {
        // The mode is read before the flags are removed, because the branch depends on it. The
        // flags are removed last.
        boolean elytraMode = player.getPersistentData().m_128471_(ELYTRA_MODE_FLAG);
        if (elytraMode) {
            // Gliding is stopped only if m_21255_ reports it, so ending flight while on foot
            // leaves nothing else to undo.
            if (player.m_21255_()) {
                player.m_36321_();
            }
        } else {
            setCreativeFlying(player, false);
        }
        player.getPersistentData().m_128473_(FLYING_FLAG);
        player.getPersistentData().m_128473_(ELYTRA_MODE_FLAG);
    }

    // ── Soar (default) ─────────────────────────────────────────────────────────────────────────

    private static final class SoarBehavior implements SkillBehavior {
        @Override
        public boolean canActivate(LivingEntity user) {
            // Only players qualify, and players for whom m_7500_ or m_5833_ is true are refused.
            return user instanceof Player p && !p.m_7500_() && !p.m_5833_();
        }

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            if (!(user instanceof Player player)) return;

            // Casting the same mode toggles: while FLYING_FLAG is set, this cast ends flight
            // instead of starting it.
            boolean currentlyFlying = player.getPersistentData().m_128471_(FLYING_FLAG);
            if (currentlyFlying) {
                endFlight(player);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12230_, SoundSource.PLAYERS, 0.7f, 0.8f);
            } else {
                // Mastery is checked only at take-off. A player who reaches 100 mid-flight keeps
                // gliding until the next toggle.
                boolean elytraMode = !isSoarMastered(player);
                player.getPersistentData().m_128379_(FLYING_FLAG, true);
                player.getPersistentData().m_128379_(ELYTRA_MODE_FLAG, elytraMode);
                if (!elytraMode) {
                    setCreativeFlying(player, true);
                }
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12230_, SoundSource.PLAYERS, 1.0f, 0.6f);
                ringBurst(level, player, ParticleTypes.f_123796_, 10, 0.4, 0.05);
            }
            // The message uses currentlyFlying as read before the toggle, so it describes the
            // change just made.
            player.m_5661_(Component.m_237113_(currentlyFlying
                ? "Your wings fold." : "Draconic wings unfurl from your back.")
                .m_130940_(ChatFormatting.DARK_AQUA), true);
        }

        @Override
        public void tick(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            if (!(user instanceof Player player)) return;

            if (!player.getPersistentData().m_128471_(FLYING_FLAG)) return;

            SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
            // Without a soul core the tick returns before the landing check and the drain, so
            // flight stays on until toggled or until onEnd.
            if (soul == null) return;

            boolean elytraMode = player.getPersistentData().m_128471_(ELYTRA_MODE_FLAG);

            // Auto-shut-off when an elytra-emulation user lands.
            if (elytraMode && player.m_21255_() && player.m_20096_()) {
                // Returns before the drain, so no essence is charged on the landing tick.
                endFlight(player);
                player.m_5661_(Component.m_237113_("You touch down and your wings settle.")
                    .m_130940_(ChatFormatting.DARK_AQUA), true);
                return;
            }

            // Keyed to level time rather than to a per-player counter, so every flyer puffs on the
            // same ticks, one tick in 8.
            if (level.m_46467_() % 8 == 0) {
                level.m_8767_(ParticleTypes.f_123796_,
                    player.m_20185_(), player.m_20186_() + 0.1, player.m_20189_(),
                    2, 0.2, 0.02, 0.2, 0.01);
            }

            // Glide-boost: only meaningful in elytra mode while actually gliding.
            boolean boosting = elytraMode && player.m_21255_() && player.m_6144_();
            if (boosting) {
                applyGlideBoost(player);
                // Boost particles appear every 2nd tick and the boost sound every 10th tick.
                if (level.m_46467_() % 2 == 0) {
                    level.m_8767_(ParticleTypes.f_123796_,
                        player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        3, 0.15, 0.05, 0.15, 0.03);
                }
                if (level.m_46467_() % 10 == 0) {
                    level.m_5594_(null, player.m_20183_(), SoundEvents.f_11932_, SoundSource.PLAYERS, 0.4f, 1.4f);
                }
                soul.drainSoulEssence(BOOST_DRAIN_PER_TICK);
            }

            soul.drainSoulEssence(DRAIN_PER_TICK);

            // Checked after both drains, so essence used during this tick is charged before flight
            // is cut.
            if (soul.getSoulEssence() <= 0) {
                endFlight(player);
                player.m_5661_(Component.m_237113_("[Draconic Wings] Your essence spent, you plummet from the sky!")
                    .m_130940_(ChatFormatting.RED), true);
            }
        }

        @Override
        public void onEnd(LivingEntity user) {
            // Unlike activate and tick, this guard reads the level's f_46443_ field rather than
            // testing for ServerLevel.
            if (user.m_9236_().f_46443_) return;
            if (!(user instanceof Player player)) return;
            // Skipping endFlight when not flying matters. With ELYTRA_MODE_FLAG absent, endFlight
            // would take its else branch and switch off Abilities flying the player got from
            // elsewhere.
            if (player.getPersistentData().m_128471_(FLYING_FLAG)) {
                endFlight(player);
            }
        }
    }

    // ── Ascendance ─────────────────────────────────────────────────────────────────────────────

    private static final class AscendBehavior implements SkillBehavior {
        private static final double LAUNCH_VELOCITY = 1.2;
        private static final int    SLOW_FALLING_TICKS = 100; // 5s
        private static final int    DAMAGE_BOOST_TICKS = 200; // 10s

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;

            Vec3 motion = user.m_20184_();
            // Only raises upward speed and never lowers it. Falling at -0.8 becomes 1.2, rising at
            // 1.5 stays 1.5, and horizontal motion is kept.
            user.m_20334_(motion.f_82479_, Math.max(motion.f_82480_, LAUNCH_VELOCITY), motion.f_82481_);
            user.f_19864_ = true;
            user.f_19789_ = 0.0f;
            user.m_7292_(new MobEffectInstance(MobEffects.f_19591_,  SLOW_FALLING_TICKS, 0, false, false));
            // The second effect uses amplifier 1. Both are created with the false, false
            // arguments, unlike Wing Guard's plain constructor.
            user.m_7292_(new MobEffectInstance(MobEffects.f_19600_, DAMAGE_BOOST_TICKS, 1, false, false));

            level.m_5594_(null, user.m_20183_(), SoundEvents.f_12232_, SoundSource.PLAYERS, 1.2f, 0.7f);
            level.m_5594_(null, user.m_20183_(), SoundEvents.f_11932_,    SoundSource.PLAYERS, 0.6f, 1.3f);

            // A negative verticalMotion is passed here, where Soar's take-off ring uses a positive
            // one.
            ringBurst(level, user, ParticleTypes.f_123796_,  16, 0.5, -0.35);
            ringBurst(level, user, ParticleTypes.f_123745_, 8, 0.3, -0.15);

            if (user instanceof Player player) {
                player.m_5661_(Component.m_237113_("Wing and sight ascend as one.")
                    .m_130940_(ChatFormatting.RED), true);
            }
        }
    }

    // ── Dive Bomb ──────────────────────────────────────────────────────────────────────────────

    private static final class DiveBombBehavior implements SkillBehavior {
        private static final double  RADIUS             = 4.0;
        private static final float   BASE_DAMAGE        = 6.0f;
        private static final float   DAMAGE_PER_BLOCK_FALLEN = 0.6f;
        private static final float   MAX_DAMAGE         = 40.0f;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;

            level.m_5594_(null, user.m_20183_(), SoundEvents.f_12232_, SoundSource.PLAYERS, 1.0f, 0.5f);

            double startY = user.m_20186_();
            // Starts from the heightmap height of the user's column.
            int groundY = level.m_6924_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                user.m_146903_(), user.m_146907_());
            // When that surface lies above the user, the floor below the user is found instead.
            if (groundY > startY) {
                BlockPos pos = user.m_20183_();
                // Walks down while the block beneath passes m_60795_. It stops at the first block
                // that fails, or at the level's m_141937_ bound, so the loop always ends.
                while (pos.m_123342_() > level.m_141937_() && level.m_8055_(pos.m_7495_()).m_60795_()) {
                    pos = pos.m_7495_();
                }
                groundY = pos.m_123342_();
            }
            // Clamped at zero, so a user standing on the ground still deals BASE_DAMAGE.
            double fallHeight = Math.max(0.0, startY - groundY);
            // A 20-block drop gives 6 + 20 × 0.6 = 18 damage. MAX_DAMAGE of 40 is reached from
            // about 56.7 blocks up.
            float damage = (float) Math.min(MAX_DAMAGE, BASE_DAMAGE + fallHeight * DAMAGE_PER_BLOCK_FALLEN);

            // One trail point per whole block fallen, up to 20. A 5.5-block drop gives 5 points.
            int trailPoints = (int) Math.min(20.0, Math.max(0.0, startY - groundY));
            for (int i = 0; i < trailPoints; i++) {
                // Point 0 sits at startY, and each next point is one step of (startY −
                // groundY)/trailPoints lower. The last point stays one step above the ground.
                double y = startY - (startY - groundY) * i / Math.max(1, trailPoints);
                level.m_8767_(ParticleTypes.f_123796_,
                    user.m_20185_(), y, user.m_20189_(), 1, 0.1, 0.0, 0.1, 0.01);
            }

            // Only the height changes. Velocity is then zeroed, so the user arrives standing
            // still.
            user.m_6021_(user.m_20185_(), groundY, user.m_20189_());
            user.m_20334_(0.0, 0.0, 0.0);
            user.f_19789_ = 0.0f;
            user.f_19864_ = true;

            // Played after the move, so the impact sound comes from the landing spot.
            level.m_5594_(null, user.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0f, 1.3f);
            ringBurst(level, user, ParticleTypes.f_123796_, 20, RADIUS * 0.6, 0.08);
            ringBurst(level, user, ParticleTypes.f_123759_, 10, RADIUS * 0.3, 0.15);

            // Searches a box grown by RADIUS on every side rather than a sphere, so corners reach
            // further than 4 blocks. Every live Mob is hit; players are not Mobs and are skipped.
            List<Mob> hostiles = level.m_6443_(Mob.class,
                user.m_20191_().m_82400_(RADIUS),
                LivingEntity::m_6084_);

            for (Mob hostile : hostiles) {
                hostile.m_6469_(DamageTypeRegistry.soul(level, user), damage);
                // Velocity is replaced, not added to. The horizontal push has length up to 1.2 and
                // shrinks the more the Mob lies above or below the user, with a fixed upward part
                // of 0.4.
                Vec3 away = hostile.m_20182_().m_82546_(user.m_20182_()).m_82541_().m_82490_(1.2);
                hostile.m_20334_(away.f_82479_, 0.4, away.f_82481_);
                hostile.f_19864_ = true;
            }
        }
    }

    // ── Wing Guard ─────────────────────────────────────────────────────────────────────────────

    private static final class WingGuardBehavior implements SkillBehavior {
        private static final int DURATION_TICKS = 120;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;

            // Both effects last 120 ticks at amplifier 0 and use the plain constructor.
            user.m_7292_(new MobEffectInstance(MobEffects.f_19600_,     DURATION_TICKS, 0));
            user.m_7292_(new MobEffectInstance(MobEffects.f_19606_, DURATION_TICKS, 0));

            level.m_5594_(null, user.m_20183_(), SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0f, 1.1f);
            ringBurst(level, user, ParticleTypes.f_123809_, 12, 0.6, 0.3);
        }
    }
}
