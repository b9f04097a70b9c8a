/*
 * Registers one skill node with four rune modes and implements each mode as a server-side behavior
 * that keeps its state in the caster's persistent data tag. Activation writes an expiry game time
 * (current time plus duration) and, for placed runes, an encoded block position. Each later tick
 * reads those keys back, clears them once the game time reaches the expiry, and otherwise applies
 * the rune's area effect and draws its particles. The keys live on the caster, so recasting a mode
 * overwrites its earlier rune, while the modes use distinct keys and can run at the same time.
 * Every activate and tick returns at once when the level is not a ServerLevel.
 */
package net.melverio.shadow_slave.skills.content.rune;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * "Rune Writing" aspect-ability with four rune modes:
 * <ul>
 *   <li><b>Barrier Rune:</b> placed 2 blocks ahead of caster at activation;
 *       4-block dome radius; non-player entities inside the radius are pushed
 *       back out; lasts 160 ticks (8 s). Players walk through.</li>
 *   <li><b>Trap Rune:</b> placed at caster's current position; stays for
 *       400 ticks (20 s); triggers when the first mob is within 1.5
 *       blocks. Triggered rune deals 8 soul damage + Slowness III for 3 s.</li>
 *   <li><b>Ward Rune:</b> centered on the caster; 4-block radius; lasts
 *       200 ticks (10 s); nearby players gain Resistance I and Absorption I
 *       while in radius.</li>
 *   <li><b>Binding Rune:</b> placed at the mob in caster's crosshair (10
 *       block reach), or at the caster if none; 3-block radius; lasts
 *       160 ticks (8 s). Mobs inside get Slowness VII. Players unaffected.</li>
 * </ul>
 */
public final class RuneWritingAbility {

    /**
     * Holds only static registration and helpers, so it is never instantiated.
     */
    private RuneWritingAbility() {}

    /**
     * Builds the four modes, all tied to the "rune_writing" node id, and hands the finished node
     * to the registrar once; the modes differ in cost and cooldown, e.g. Barrier costs 30 with
     * cooldown 160 while Trap costs 20 with cooldown 120.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode barrier = SkillMode.builder("rune_writing.barrier", "rune_writing", new BarrierRuneBehavior())
                .cost(30f).cooldown(160).masteryGain(1.5f)
                .build();

        SkillMode trap = SkillMode.builder("rune_writing.trap", "rune_writing", new TrapRuneBehavior())
                .cost(20f).cooldown(120).masteryGain(1.5f)
                .build();

        SkillMode ward = SkillMode.builder("rune_writing.ward", "rune_writing", new WardRuneBehavior())
                .cost(25f).cooldown(200).masteryGain(1.5f)
                .build();

        SkillMode binding = SkillMode.builder("rune_writing.binding", "rune_writing", new BindingRuneBehavior())
                .cost(25f).cooldown(200).masteryGain(1.5f)
                .build();

        registrar.accept(
                SkillNode.builder("rune_writing", SkillNodeType.ASPECT_ABILITY)
                        .icon(icon("rune_writing"))
                        .layout(260, 220)
                        .mode(barrier)
                        .mode(trap)
                        .mode(ward)
                        .mode(binding)
                        .build()
        );
    }

    private static ResourceLocation icon(String name) {
        // Example: icon("rune_writing") gives dots:textures/gui/skills/rune_writing.png.
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    /** Find the nearest entity (non-self) hit by {@code user}'s look ray within {@code range} blocks, or {@code null}. */
    private static LivingEntity findLookTarget(LivingEntity user, double range) {
        // The ray runs from start to start plus the look vector scaled by range, so the tested
        // segment ends range blocks along the look direction.
        Vec3 start = user.m_146892_();
        Vec3 look = user.m_20154_();
        Vec3 end = start.m_82549_(look.m_82490_(range));
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // Candidates come from the user's bounding box stretched along the scaled look vector and
        // grown by 1 on every side, which covers anything the segment can reach; the user itself
        // is filtered out, along with any entity that fails the predicate's check.
        var box = user.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0);
        for (LivingEntity e : user.m_9236_().m_6443_(LivingEntity.class, box,
                en -> en != user && en.m_6084_())) {
            // Each candidate's box is grown by 0.3 before the segment test, so thin targets are
            // easier to hit; the result is empty when the segment misses that box.
            Optional<Vec3> intercept = e.m_20191_().m_82400_(0.3).m_82371_(start, end);
            if (intercept.isPresent()) {
                // Squared distance is enough for ordering, so the closest entry point wins and an
                // equal later one does not replace it.
                double d = start.m_82557_(intercept.get());
                if (d < bestDist) { bestDist = d; best = e; }
            }
        }
        // Null when no candidate box crosses the segment, in which case the Binding rune falls
        // back to the caster's position.
        return best;
    }

    // ---------------------------------------------------------------- Barrier Rune

    /** Place a 4-block dome 2 blocks ahead of caster; 8s; mobs pushed out if they enter. */
    private static final class BarrierRuneBehavior implements SkillBehavior {
        /**
         * Number of blocks from the caster's block along its horizontal facing to the dome center.
         */
        private static final int    DISTANCE = 2;
        private static final int    RADIUS = 4;
        private static final int    DURATION_TICKS = 160;

        /**
         * The center is stored as a long-encoded block position and the expiry as an absolute game
         * time; both are removed together on expiry and in onEnd.
         */
        private static final String CENTER_KEY = "RuneDomeCenter";
        private static final String EXPIRY_KEY = "RuneDomeExpiry";

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            // Example: a caster at block (10, 64, 10) facing east puts the center at (12, 64, 10).
            BlockPos center = user.m_20183_().m_5484_(user.m_6350_(), DISTANCE);
            CompoundTag data = user.getPersistentData();
            data.m_128356_(CENTER_KEY, center.m_121878_());
            // Activated at game time 1000, the dome expires at 1160, and the tick at 1160 clears
            // it.
            data.m_128356_(EXPIRY_KEY, level.m_46467_() + DURATION_TICKS);
            level.m_5594_(null, center, SoundEvents.f_144243_, SoundSource.PLAYERS, 1f, 1f);
        }

        @Override
        public void tick(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            CompoundTag data = user.getPersistentData();
            // No expiry key means no active dome, so the center key is never read.
            if (!data.m_128441_(EXPIRY_KEY)) return;
            if (level.m_46467_() >= data.m_128454_(EXPIRY_KEY)) {
                data.m_128473_(CENTER_KEY);
                data.m_128473_(EXPIRY_KEY);
                return;
            }

            // The decoded block is turned into the middle point of that block for the distance
            // checks and the ring.
            BlockPos center = BlockPos.m_122022_(data.m_128454_(CENTER_KEY));
            Vec3 centerVec = Vec3.m_82512_(center);

            // Particles along the dome edge — 12 points around a horizontal ring.
            if (level.m_46467_() % 5 == 0) {
                // Drawn every fifth tick: twelve points 30 degrees apart at radius 4, e.g. i = 3
                // gives angle pi/2 and a point 4 blocks along +z from the center.
                for (int i = 0; i < 12; i++) {
                    double angle = (Math.PI * 2 / 12.0) * i;
                    double px = centerVec.f_82479_ + Math.cos(angle) * RADIUS;
                    double pz = centerVec.f_82481_ + Math.sin(angle) * RADIUS;
                    level.m_8767_(ParticleTypes.f_123809_, px, centerVec.f_82480_, pz, 1,
                            0, 0.1, 0, 0.01);
                }
            }

            // Push any non-player entity inside the dome radius back out.
            for (LivingEntity mob : level.m_6443_(LivingEntity.class,
                    new AABB(center).m_82400_(RADIUS + 1.0),
                    e -> !(e instanceof Player) && e.m_6084_())) {
                // The query box is a cube reaching RADIUS + 1 from the block; this
                // squared-distance test trims it to a sphere, comparing against 16 for radius 4.
                double dist = mob.m_20182_().m_82557_(centerVec);
                if (dist < RADIUS * RADIUS) {
                    Vec3 push = mob.m_20182_().m_82546_(centerVec);
                    // A mob exactly on the center has no direction to push along, so +x is used
                    // rather than normalizing a near-zero vector.
                    if (push.m_82556_() < 1e-4) push = new Vec3(1, 0, 0);
                    // The mob is set 4.5 blocks from the center, half a block past the radius, so
                    // the next tick's check does not catch it again; e.g. a mob 3 blocks east of
                    // the center ends 4.5 blocks east.
                    push = push.m_82541_().m_82490_(RADIUS + 0.5);
                    // A mob below the center keeps its own height: lifting it to the center would
                    // put it back inside the dome, and the full push down would sink it into the
                    // ground it stands on.
                    mob.m_6021_(
                            centerVec.f_82479_ + push.f_82479_,
                            push.f_82480_ < 0 ? mob.m_20186_() : centerVec.f_82480_ + push.f_82480_,
                            centerVec.f_82481_ + push.f_82481_);
                    // Clearing the mob's motion keeps it from carrying its old velocity back into
                    // the dome.
                    mob.m_20256_(Vec3.f_82478_);
                    mob.f_19864_ = true;
                }
            }
        }

        @Override
        public void onEnd(LivingEntity user) {
            // Removes both keys so that when the skill ends, no later tick finds a dome to
            // enforce.
            CompoundTag data = user.getPersistentData();
            data.m_128473_(CENTER_KEY);
            data.m_128473_(EXPIRY_KEY);
        }
    }

    // ---------------------------------------------------------------- Trap Rune

    /**
     * Drop a trap at caster's feet. Stays for {@value #ARM_TICKS} ticks; the first
     * mob within 1.5 blocks triggers the damage + Slowness.
     */
    private static final class TrapRuneBehavior implements SkillBehavior {
        /**
         * Trap lifetime in ticks; the trap also ends early on its first trigger.
         */
        private static final int    ARM_TICKS = 400;
        private static final double TRIGGER_RADIUS = 1.5;
        private static final float  DAMAGE = 8f;
        private static final int    SLOW_TICKS = 60;

        private static final String POS_KEY = "RuneTrapPos";
        private static final String EXPIRY_KEY = "RuneTrapExpiry";

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            CompoundTag data = user.getPersistentData();
            // Stores the caster's own block, not a point ahead, so the trap sits where the caster
            // stood.
            data.m_128356_(POS_KEY, user.m_20183_().m_121878_());
            data.m_128356_(EXPIRY_KEY, level.m_46467_() + ARM_TICKS);
            level.m_5594_(null, user.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.6f, 1.2f);
            Vec3 trapVec = Vec3.m_82539_(user.m_20183_());
            level.m_8767_(ParticleTypes.f_123809_, trapVec.f_82479_, trapVec.f_82480_ + 0.1,
                    trapVec.f_82481_, 8, 0.3, 0.1, 0.3, 0.02);
        }

        @Override
        public void tick(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            CompoundTag data = user.getPersistentData();
            if (!data.m_128441_(EXPIRY_KEY)) return;
            // A trap that was never triggered disappears at expiry with no effect.
            if (level.m_46467_() >= data.m_128454_(EXPIRY_KEY)) {
                data.m_128473_(POS_KEY);
                data.m_128473_(EXPIRY_KEY);
                return;
            }
            BlockPos pos = BlockPos.m_122022_(data.m_128454_(POS_KEY));
            Vec3 trapVec = Vec3.m_82512_(pos);

            // Only Mob entities are gathered, so players, including the caster, never trip the
            // trap; the box reaches 2.5 blocks from the block before the exact check.
            for (Mob mob : level.m_6443_(Mob.class,
                    new AABB(pos).m_82400_(TRIGGER_RADIUS + 1.0),
                    LivingEntity::m_6084_)) {
                // 1.5 squared is 2.25, so a mob 1.4 blocks from the block center triggers the trap
                // and one 1.6 blocks away does not.
                if (mob.m_20182_().m_82557_(trapVec) > TRIGGER_RADIUS * TRIGGER_RADIUS) continue;

                // Soul damage of 8 is built from the level and the caster.
                mob.m_6469_(DamageTypeRegistry.soul(level, user), DAMAGE);
                // Amplifier 2 is Slowness III, lasting 60 ticks (3 s).
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOW_TICKS, 2));
                level.m_5594_(null, pos, SoundEvents.f_11983_, SoundSource.PLAYERS, 1f, 0.8f);
                level.m_8767_(ParticleTypes.f_123797_,
                        trapVec.f_82479_, trapVec.f_82480_ + 0.2, trapVec.f_82481_,
                        20, 0.4, 0.3, 0.4, 0.08);
                // Clearing the keys and returning spends the trap on the first mob in query order,
                // so other mobs in range on the same tick are not hurt.
                data.m_128473_(POS_KEY);
                data.m_128473_(EXPIRY_KEY);
                return;
            }
        }
    }

    // ---------------------------------------------------------------- Ward Rune

    /** Caster-centered aura (4 blocks) that grants nearby players resistance + absorption. */
    private static final class WardRuneBehavior implements SkillBehavior {
        private static final double RADIUS = 4.0;
        private static final int    DURATION_TICKS = 200;

        private static final String EXPIRY_KEY = "RuneWardExpiry";

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            // Only an expiry is stored; the ward has no fixed position and is centered on the
            // caster's current position each tick.
            user.getPersistentData().m_128356_(EXPIRY_KEY, level.m_46467_() + DURATION_TICKS);
            level.m_5594_(null, user.m_20183_(), SoundEvents.f_11767_, SoundSource.PLAYERS, 1f, 1f);
        }

        @Override
        public void tick(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            CompoundTag data = user.getPersistentData();
            if (!data.m_128441_(EXPIRY_KEY)) return;
            if (level.m_46467_() >= data.m_128454_(EXPIRY_KEY)) {
                data.m_128473_(EXPIRY_KEY);
                return;
            }

            // Every tenth tick, ten points 36 degrees apart mark a radius-4 ring around the
            // caster.
            if (level.m_46467_() % 10 == 0) {
                Vec3 center = user.m_20182_();
                for (int i = 0; i < 10; i++) {
                    double angle = (Math.PI * 2 / 10.0) * i;
                    double px = center.f_82479_ + Math.cos(angle) * RADIUS;
                    double pz = center.f_82481_ + Math.sin(angle) * RADIUS;
                    level.m_8767_(ParticleTypes.f_175827_, px, center.f_82480_ + 0.1, pz, 1,
                            0, 0.05, 0, 0.01);
                }
            }

            // The area is the caster's bounding box grown by 4 on each side, a cube rather than
            // the drawn ring, so it reaches farther toward its corners; the caster is included
            // when it is a player.
            for (Player ally : level.m_6443_(Player.class,
                    user.m_20191_().m_82400_(RADIUS),
                    p -> true)) {
                // Both effects run at amplifier 0 (level I) for only 10 ticks, so they are renewed
                // each tick while a player stays inside and run out within half a second after the
                // player leaves or the ward expires.
                ally.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 10, 0));
                ally.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 10, 0));
            }
        }
    }

    // ---------------------------------------------------------------- Binding Rune

    /** Drop a 3-block immobilization zone at the targeted mob. Mobs in zone get Slowness VII. */
    private static final class BindingRuneBehavior implements SkillBehavior {
        private static final double REACH = 10.0;
        private static final double RADIUS = 3.0;
        private static final int    DURATION_TICKS = 160;
        private static final int    SLOW_TICKS = 20; // re-applied every tick while bound

        private static final String POS_KEY = "RuneBindingPos";
        private static final String EXPIRY_KEY = "RuneBindingExpiry";

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            // Aims at the nearest living entity crossed by the look ray within 10 blocks; with no
            // hit, the zone centers on the caster's own block.
            LivingEntity look = findLookTarget(user, REACH);
            BlockPos target = look != null ? look.m_20183_() : user.m_20183_();

            CompoundTag data = user.getPersistentData();
            data.m_128356_(POS_KEY, target.m_121878_());
            data.m_128356_(EXPIRY_KEY, level.m_46467_() + DURATION_TICKS);
            level.m_5594_(null, target, SoundEvents.f_12500_, SoundSource.PLAYERS, 1f, 0.9f);
        }

        @Override
        public void tick(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            CompoundTag data = user.getPersistentData();
            if (!data.m_128441_(EXPIRY_KEY)) return;
            if (level.m_46467_() >= data.m_128454_(EXPIRY_KEY)) {
                data.m_128473_(POS_KEY);
                data.m_128473_(EXPIRY_KEY);
                return;
            }
            BlockPos center = BlockPos.m_122022_(data.m_128454_(POS_KEY));
            Vec3 centerVec = Vec3.m_82512_(center);

            // Every tenth tick, ten points 36 degrees apart mark the radius-3 edge.
            if (level.m_46467_() % 10 == 0) {
                for (int i = 0; i < 10; i++) {
                    double angle = (Math.PI * 2 / 10.0) * i;
                    double px = centerVec.f_82479_ + Math.cos(angle) * RADIUS;
                    double pz = centerVec.f_82481_ + Math.sin(angle) * RADIUS;
                    level.m_8767_(ParticleTypes.f_123746_, px, centerVec.f_82480_ + 0.1, pz, 1,
                            0, 0.05, 0, 0.01);
                }
            }

            // Only Mob entities are gathered, so players inside the zone are untouched; the box
            // reaches 4 blocks from the center block before the squared test.
            for (Mob mob : level.m_6443_(Mob.class,
                    new AABB(center).m_82400_(RADIUS + 1.0),
                    LivingEntity::m_6084_)) {
                // Skips mobs whose squared distance exceeds 9; e.g. a mob 2.9 blocks away (8.41)
                // is bound.
                if (mob.m_20182_().m_82557_(centerVec) > RADIUS * RADIUS) continue;
                // Slowness VII = effectively immobilized. Refreshed every tick
                // so it wears off shortly after the mob leaves the radius.
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOW_TICKS, 6));
            }
        }
    }
}
