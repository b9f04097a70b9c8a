/*
 * Registers one skill node with four modes, each backed by a nested behavior whose activate works
 * only on the server level. The sword mode gives a player one shadow sword item. The wall mode
 * places shadow blocks in air and records their packed positions and an expiry game time in the
 * caster's persistent data; its tick clears them once that time is reached, and a recast clears
 * them first. The chain and grasp modes each pick the nearest living entity along the caster's
 * line of sight with the same box-and-ray search, then apply effects, or damage and a pull.
 */
package net.melverio.shadow_slave.skills.content.shadow;

import java.util.Arrays;
import java.util.Optional;
import java.util.function.Consumer;

import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.melverio.shadow_slave.registry.DawnBlockRegistry;
import net.melverio.shadow_slave.registry.DawnItemRegistry;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * shadow_manifestation — shadow aspect ability.
 *
 * Four modes:
 *   sword  — manifest a solid shadow weapon in the player's hand
 *   wall   — conjure a barrier of shadow blocks in front of the player
 *   chain  — pin a target in place with shadow chains
 *   grasp  — strike with shadow energy that pulls the target toward the caster
 */
public final class ShadowManifestationAbility {

    private static final String MANIFESTATION_UUID_KEY = "ShadowManifestationUUID";

    private ShadowManifestationAbility() {}

    /**
     * Builds the four modes with their cost, cooldown and mastery gain, each naming
     * shadow_manifestation as its node id, then hands the single node to the registrar with the
     * modes in the order sword, wall, chain, grasp.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode sword = SkillMode.builder("shadow_manifestation.sword", "shadow_manifestation", new ShadowSwordBehavior())
                .cost(15.0F)
                .cooldown(20)
                .masteryGain(1.5F)
                .build();

        SkillMode wall = SkillMode.builder("shadow_manifestation.wall", "shadow_manifestation", new ShadowWallBehavior())
                .cost(30.0F)
                .cooldown(140)
                .masteryGain(1.5F)
                .build();

        SkillMode chain = SkillMode.builder("shadow_manifestation.chain", "shadow_manifestation", new ShadowChainBehavior())
                .cost(25.0F)
                .cooldown(100)
                .masteryGain(1.5F)
                .build();

        SkillMode grasp = SkillMode.builder("shadow_manifestation.grasp", "shadow_manifestation", new GraspBehavior())
                .cost(20.0F)
                .cooldown(120)
                .masteryGain(1.5F)
                .build();

        registrar.accept(SkillNode.builder("shadow_manifestation", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("shadow_manifestation"))
                .layout(300, 90)
                .mode(sword)
                .mode(wall)
                .mode(chain)
                .mode(grasp)
                .build());
    }

    /**
     * Builds the texture path in the dots namespace, e.g. "shadow_manifestation" becomes
     * dots:textures/gui/skills/shadow_manifestation.png.
     */
    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    // -------------------------------------------------------------------------

    private static final class ShadowSwordBehavior implements SkillBehavior {

        @Override
        public void activate(LivingEntity user) {
            // Returns on the client, and for any caster that is not a player, because the sword
            // has to go into a player's hands or inventory.
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            if (!(user instanceof Player player)) return;

            // Only one manifested sword at a time.
            if (hasShadowSword(player)) {
                // The true flag shows the message in the action bar rather than in chat, as with
                // every message in this document.
                player.m_5661_(
                        Component.m_237113_("You already carry a blade of shadow.").m_130940_(ChatFormatting.GRAY), true);
                return;
            }

            ItemStack sword = new ItemStack(DawnItemRegistry.SHADOW_SWORD.get());
            // An empty main hand receives the sword directly; otherwise the inventory is tried,
            // and if it does not accept the stack, the sword is dropped as an item at the player
            // instead.
            if (player.m_21205_().m_41619_()) {
                player.m_21008_(InteractionHand.MAIN_HAND, sword);
            } else if (!player.m_150109_().m_36054_(sword)) {
                player.m_36176_(sword, false);
            }

            player.m_9236_().m_5594_(null, player.m_20183_(),
                    SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 0.6F);
            level.m_8767_(ParticleTypes.f_123746_,
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    12, 0.3, 0.4, 0.3, 0.02);

            player.m_5661_(
                    Component.m_237113_("A blade of solid shadow forms in your hand.")
                            .m_130940_(ChatFormatting.DARK_GRAY), true);
        }

        /**
         * Checks the main inventory list, which also holds the hotbar and so the selected
         * main-hand slot, and then the offhand slot.
         */
        private boolean hasShadowSword(Player player) {
            Item shadowSword = DawnItemRegistry.SHADOW_SWORD.get();
            for (ItemStack stack : player.m_150109_().f_35974_) {
                if (stack.m_150930_(shadowSword)) return true;
            }
            return player.m_21206_().m_150930_(shadowSword);
        }
    }

    // -------------------------------------------------------------------------

    /**
     * Conjures a 5-wide × 5-tall (look horizontal, two blocks ahead) wall of
     * solid shadow blocks. Despawns after 10 seconds via a tick callback.
     *
     * Tick state stored in the user's persistent NBT:
     *   ShadowWallPositions — long array of packed BlockPos values
     *   ShadowWallExpiry    — game time when blocks should be removed
     */
    private static final class ShadowWallBehavior implements SkillBehavior {

        /**
         * WIDTH must stay odd. The columns run from -WIDTH/2 to WIDTH/2, so a width of 4 would
         * still give 5 columns and could write past the WIDTH * HEIGHT positions array.
         */
        private static final int WIDTH       = 5;
        private static final int HEIGHT      = 5;
        private static final int DISTANCE    = 2;   // blocks ahead
        private static final int DURATION_TICKS = 200; // 10 seconds

        /**
         * Both keys live in the caster's persistent data, so each entity tracks at most one wall
         * at a time.
         */
        private static final String WALL_POSITIONS_KEY = "ShadowWallPositions";
        private static final String WALL_EXPIRY_KEY    = "ShadowWallExpiry";

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;

            // Remove old wall if one exists.
            despawnWall(level, user.getPersistentData());

            // The wall is laid out from the caster's horizontal facing: the origin is DISTANCE
            // blocks ahead at foot level, and columns spread along the clockwise direction. For a
            // caster at (0,64,0) facing north, the origin is (0,64,-2), right is east, and the
            // wall covers x -2..2 and y 64..68 at z -2.
            Direction facing = user.m_6350_();
            Direction right  = facing.m_122427_();
            BlockPos wallOrigin = user.m_20183_().m_5484_(facing, DISTANCE);

            // Sized for the full grid; idx counts only the blocks actually placed, so
            // positions[0..idx) are the wall.
            long[] positions = new long[WIDTH * HEIGHT];
            int idx = 0;

            // Center the wall horizontally on the player.
            int halfW = WIDTH / 2;
            for (int w = -halfW; w <= halfW; w++) {
                for (int h = 0; h < HEIGHT; h++) {
                    BlockPos pos = wallOrigin.m_5484_(right, w).m_6630_(h);
                    BlockState existing = level.m_8055_(pos);
                    // Only place in air.
                    if (existing.m_60795_()) {
                        // Flag 3 updates neighbours and sends the change to clients.
                        level.m_7731_(pos, DawnBlockRegistry.SHADOW_BLOCK.get().m_49966_(), 3);
                        positions[idx++] = pos.m_121878_();
                    }
                }
            }

            CompoundTag data = user.getPersistentData();
            // Trimming to idx keeps unused slots out of the stored array, so despawnWall visits
            // only blocks this cast placed. If no target spot was air, an empty array and an
            // expiry are still stored.
            data.m_128388_(WALL_POSITIONS_KEY, idx == positions.length ? positions : Arrays.copyOf(positions, idx));
            data.m_128356_(WALL_EXPIRY_KEY, level.m_46467_() + DURATION_TICKS);

            level.m_5594_(null, user.m_20183_(),
                    SoundEvents.f_12418_, SoundSource.PLAYERS, 1.0F, 0.7F);

            for (int i = 0; i < idx; i++) {
                BlockPos p = BlockPos.m_122022_(positions[i]);
                level.m_8767_(ParticleTypes.f_123762_,
                        p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5,
                        3, 0.2, 0.2, 0.2, 0.01);
            }

            // Only players get the message; other casters still raise the wall.
            if (user instanceof Player player) {
                player.m_5661_(
                        Component.m_237113_("A wall of solid shadow rises before you.")
                                .m_130940_(ChatFormatting.DARK_GRAY), true);
            }
        }

        /**
         * Does nothing unless an expiry is stored, and clears the wall on the first tick at or
         * after it. Example: a cast at game time 1000 stores 1200, and the tick at 1200 removes
         * the blocks.
         */
        @Override
        public void tick(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            CompoundTag data = user.getPersistentData();
            if (!data.m_128441_(WALL_EXPIRY_KEY)) return;

            if (level.m_46467_() >= data.m_128454_(WALL_EXPIRY_KEY)) {
                despawnWall(level, data);
            }
        }

        /**
         * Removes the recorded blocks and then both keys, so a wall is cleared once even if tick
         * and a recast both reach it. A position whose block is no longer the shadow block, such
         * as one broken or replaced since, is left as it is.
         */
        private void despawnWall(ServerLevel level, CompoundTag data) {
            if (!data.m_128441_(WALL_POSITIONS_KEY)) return;
            long[] posLongs = data.m_128467_(WALL_POSITIONS_KEY);
            for (long packed : posLongs) {
                BlockPos pos = BlockPos.m_122022_(packed);
                // Only remove if still our block.
                if (level.m_8055_(pos).m_60713_(DawnBlockRegistry.SHADOW_BLOCK.get())) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
            data.m_128473_(WALL_POSITIONS_KEY);
            data.m_128473_(WALL_EXPIRY_KEY);
        }
    }

    // -------------------------------------------------------------------------

    /**
     * Pins the nearest living entity directly in front of the caster by
     * applying a Slowness X + Weakness II effect and marking them with
     * shadow particles. Duration: 5 seconds.
     */
    private static final class ShadowChainBehavior implements SkillBehavior {

        private static final double REACH          = 12.0;
        private static final int    DURATION_TICKS  = 100;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;

            LivingEntity target = findLookTarget(user, REACH);
            if (target == null) return;

            // Apply deep slowness + weakness to simulate being encased in chains.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, DURATION_TICKS, 9));
            // Amplifiers count from zero, so 9 and 1 mean levels ten and two, both lasting
            // DURATION_TICKS.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, DURATION_TICKS, 1));

            user.m_9236_().m_5594_(null, target.m_20183_(),
                    SoundEvents.f_12500_, SoundSource.PLAYERS, 1.0F, 0.6F);
            level.m_8767_(ParticleTypes.f_123746_,
                    target.m_20185_(), target.m_20186_() + 0.5, target.m_20189_(),
                    15, 0.3, 0.4, 0.3, 0.02);

            if (user instanceof Player player) {
                player.m_5661_(
                        Component.m_237113_("Chains of shadow erupt from the ground, binding your target.")
                                .m_130940_(ChatFormatting.DARK_GRAY), true);
            }
        }

        /**
         * Collects living entities other than the user inside the user's box stretched along the
         * look vector by maxDistance and grown by one block. It then clips the segment from the
         * eyes to maxDistance along the look against each candidate's box grown by 0.3. The
         * closest entry point wins by squared distance: hits at 4 and 7 blocks compare as 16 and
         * 49, so the first is chosen. The result is null if no box is crossed, and then activate
         * does nothing.
         */
        private static LivingEntity findLookTarget(LivingEntity user, double maxDistance) {
            Vec3 eyePos  = user.m_146892_();
            Vec3 look    = user.m_20154_();
            Vec3 reach   = eyePos.m_82549_(look.m_82490_(maxDistance));
            LivingEntity best = null;
            double bestDistSq = Double.MAX_VALUE;

            for (LivingEntity candidate : user.m_9236_().m_6443_(
                    LivingEntity.class,
                    user.m_20191_().m_82369_(look.m_82490_(maxDistance)).m_82400_(1.0),
                    e -> e != user && e.m_6084_())) {
                Optional<Vec3> hit = candidate.m_20191_().m_82400_(0.3).m_82371_(eyePos, reach);
                if (hit.isPresent()) {
                    double d = eyePos.m_82557_(hit.get());
                    if (d < bestDistSq) { bestDistSq = d; best = candidate; }
                }
            }
            return best;
        }
    }

    // -------------------------------------------------------------------------

    /**
     * Strikes the nearest entity in front with shadow soul damage and launches
     * them strongly toward the caster.
     */
    private static final class GraspBehavior implements SkillBehavior {

        /**
         * REACH is shorter than the chain mode's 12 blocks; DAMAGE is dealt once per cast through
         * the soul damage source.
         */
        private static final double REACH  = 10.0;
        private static final float  DAMAGE = 4.0F;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;

            LivingEntity target = findLookTarget(user, REACH);
            if (target == null) return;

            // The damage comes first, so its knockback neither halves the pull nor pushes the
            // target away from the caster.
            target.m_6469_(DamageTypeRegistry.soul(level, user), DAMAGE);

            // Pull toward caster horizontally, with a slight upward lift.
            Vec3 pull = user.m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(1.4);
            // The pull is the unit direction from target to caster times 1.4, with its vertical
            // part replaced by a fixed 0.2 lift. Example: caster at (0,64,0) and target at
            // (3,64,4) give a difference of (-3,0,-4) and a length of 5, so the velocity is
            // (-0.84,0.2,-1.12). A height gap is part of the normalised length, so it shrinks the
            // horizontal pull.
            target.m_20334_(pull.f_82479_, 0.2, pull.f_82481_);
            // Marks the entity so the server sends the new velocity to the client; without it, a
            // player target would not be moved.
            target.f_19864_ = true;

            level.m_5594_(null, target.m_20183_(),
                    SoundEvents.f_12228_, SoundSource.PLAYERS, 1.0F, 0.8F);
            level.m_8767_(ParticleTypes.f_123746_,
                    target.m_20185_(), target.m_20186_() + 0.5, target.m_20189_(),
                    15, 0.3, 0.4, 0.3, 0.03);
        }

        /**
         * Same search as the chain mode's: the nearest living entity whose grown box the eye ray
         * enters within maxDistance, or null.
         */
        private static LivingEntity findLookTarget(LivingEntity user, double maxDistance) {
            Vec3 eyePos  = user.m_146892_();
            Vec3 look    = user.m_20154_();
            Vec3 reach   = eyePos.m_82549_(look.m_82490_(maxDistance));
            LivingEntity best = null;
            double bestDistSq = Double.MAX_VALUE;

            for (LivingEntity candidate : user.m_9236_().m_6443_(
                    LivingEntity.class,
                    user.m_20191_().m_82369_(look.m_82490_(maxDistance)).m_82400_(1.0),
                    e -> e != user && e.m_6084_())) {
                Optional<Vec3> hit = candidate.m_20191_().m_82400_(0.3).m_82371_(eyePos, reach);
                if (hit.isPresent()) {
                    double d = eyePos.m_82557_(hit.get());
                    if (d < bestDistSq) { bestDistSq = d; best = candidate; }
                }
            }
            return best;
        }
    }
}
