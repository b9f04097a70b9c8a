/*
 * Registers a technique node with two modes, unlocked once both shadow_step and shadow_strike are
 * held. The duplicate mode places an armor stand at the user and tracks it through two keys in the
 * user's persistent data. Its tick and onEnd read those keys to remove the stand on expiry, on a
 * hit or when the skill ends. The attack event handler links player blows to that tick by marking
 * a struck stand. The twin-strike mode hits the entity on the user's look line up to two times.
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
import net.melverio.shadow_slave.skills.UnlockRequirement;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dots")
public final class TwinShadowTechnique {

    /**
     * Both keys are written together in activate and removed together in tick and onEnd. The
     * presence of the UUID key is what tells tick and onEnd that a decoy is live.
     */
    private static final String DECOY_UUID_KEY = "TwinShadowDecoyUUID";
    private static final String DECOY_EXPIRY_KEY = "TwinShadowDecoyExpiry";

    private TwinShadowTechnique() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode duplicate = SkillMode.builder(
                        "twin_shadow_technique.duplicate",
                        "twin_shadow_technique",
                        new DuplicateBehavior())
                .cost(30f)
                .cooldown(200)
                .masteryGain(1.0f)
                .build();

        SkillMode twinStrike = SkillMode.builder(
                        "twin_shadow_technique.twin_strike",
                        "twin_shadow_technique",
                        new TwinStrikeBehavior())
                .cost(30f)
                .cooldown(200)
                .masteryGain(1.0f)
                .build();

        // Both modes share the second builder argument twin_shadow_technique and the same cost 30,
        // cooldown 200 and mastery gain 1.0. They differ only in their behavior.
        registrar.accept(SkillNode.builder("twin_shadow_technique", SkillNodeType.TECHNIQUE)
                .icon(icon("twin_shadow_technique"))
                .parent("shadow_step")
                .parent("shadow_strike")
                .requires(UnlockRequirement.abilities("shadow_step", "shadow_strike"))
                .layout(260, 200)
                .mode(duplicate)
                .mode(twinStrike)
                .build());
    }

    /**
     * The decoy is invulnerable, so that it can't be broken for the copies it wears, and its own
     * hurt handling never marks a hit. A blow aimed at it marks it struck instead, for the tick to
     * remove it.
     */
    @SubscribeEvent
    public static void onDecoyAttacked(AttackEntityEvent event) {
        // Setting 10 makes f_20916_ positive. DuplicateBehavior.tick reads that as wasHit on its
        // next run and removes the stand.
        if (event.getTarget() instanceof ArmorStand decoy && decoy.m_20147_()) {
            decoy.f_20916_ = 10;
        }
    }

    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    /**
     * Same look-segment search as in ShadowStrikeAbility. Candidates come from the user's box
     * stretched along the look vector and grown by 1.0. Each candidate's box, grown by 0.3, is
     * clipped against the eye-to-reach segment, and the closest hit point wins. Returns null when
     * nothing is crossed.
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

    private static final class DuplicateBehavior implements SkillBehavior {

        /**
         * Compared against the level's game time rather than counted down. Activation at time 1000
         * stores expiry 1120, and tick removes the decoy once the time reaches 1120.
         */
        private static final int DURATION_TICKS = 120;

        @Override
        public void activate(LivingEntity user) {
            Level level = user.m_9236_();
            if (level.f_46443_) return;
            if (!(level instanceof ServerLevel serverLevel)) return;

            ArmorStand decoy = new ArmorStand(level, user.m_20185_(), user.m_20186_(), user.m_20189_());
            decoy.m_146922_(user.m_146908_());
            decoy.m_31678_(true);
            decoy.m_6593_(user.m_5446_());
            decoy.m_20340_(false);
            decoy.m_6842_(false);
            decoy.m_20331_(true);

            // Dress the decoy in copies of the user's equipment
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                decoy.m_8061_(slot, user.m_6844_(slot).m_41777_());
            }

            level.m_7967_(decoy);

            serverLevel.m_5594_(null, decoy.m_20183_(),
                    SoundEvents.f_12418_, SoundSource.PLAYERS, 1.0f, 1.1f);
            serverLevel.m_8767_(ParticleTypes.f_123762_,
                    decoy.m_20185_(), decoy.m_20186_() + 1.0, decoy.m_20189_(),
                    15, 0.3, 0.5, 0.3, 0.02);

            // Activating again overwrites both keys with the new stand's UUID and expiry.
            CompoundTag data = user.getPersistentData();
            data.m_128362_(DECOY_UUID_KEY, decoy.m_20148_());
            data.m_128356_(DECOY_EXPIRY_KEY, serverLevel.m_46467_() + DURATION_TICKS);
        }

        @Override
        public void tick(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            CompoundTag data = user.getPersistentData();
            // Once the keys are cleared, every later call returns here, so the removal below
            // happens only once per decoy.
            if (!data.m_128403_(DECOY_UUID_KEY)) return;

            // A null lookup means no entity with that UUID is found in this level. That case is
            // handled like an expired decoy, so the keys do not linger.
            Entity decoyEntity = serverLevel.m_8791_(data.m_128342_(DECOY_UUID_KEY));
            boolean expired = serverLevel.m_46467_() >= data.m_128454_(DECOY_EXPIRY_KEY);
            // wasHit is false when the entity is missing or is not a LivingEntity.
            boolean wasHit = decoyEntity instanceof LivingEntity livingDecoy && livingDecoy.f_20916_ > 0;

            // Remove the decoy once it is gone, expired or struck
            if (decoyEntity == null || expired || wasHit) {
                if (decoyEntity != null) {
                    decoyEntity.m_146870_();
                }
                // The keys are cleared in every removal case, including a missing stand, so the
                // next tick stops at the UUID check.
                data.m_128473_(DECOY_UUID_KEY);
                data.m_128473_(DECOY_EXPIRY_KEY);
            }
        }

        @Override
        public void onEnd(LivingEntity user) {
            // Removes the stand when the skill ends, whatever its expiry or hit state, with the
            // same key cleanup as tick.
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;
            CompoundTag data = user.getPersistentData();
            if (!data.m_128403_(DECOY_UUID_KEY)) return;

            Entity decoyEntity = serverLevel.m_8791_(data.m_128342_(DECOY_UUID_KEY));
            if (decoyEntity != null) {
                decoyEntity.m_146870_();
            }
            data.m_128473_(DECOY_UUID_KEY);
            data.m_128473_(DECOY_EXPIRY_KEY);
        }
    }

    private static final class TwinStrikeBehavior implements SkillBehavior {

        /**
         * Twice the reach of the single strike. Two blows of 5 give at most 10 damage per
         * activation, against 20 from ShadowStrikeAbility.
         */
        private static final double REACH = 8.0;
        private static final float DAMAGE = 5.0f;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            LivingEntity target = findLookTarget(user, REACH);
            if (target == null) return;

            // Unlike ShadowStrikeAbility, there is no behind check: any target on the look line is
            // hit.
            target.m_6469_(DamageTypeRegistry.soul(serverLevel, user), DAMAGE);
            serverLevel.m_5594_(null, target.m_20183_(),
                    SoundEvents.f_12317_, SoundSource.PLAYERS, 1.0f, 1.0f);
            serverLevel.m_8767_(ParticleTypes.f_123746_,
                    target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(),
                    10, 0.3, 0.4, 0.3, 0.03);

            // Second hit lands only if the target survived the first
            if (target.m_6084_()) {
                // f_19802_ is zeroed between the two damage calls, which run back to back in the
                // same activation. The second sound plays at pitch 1.3 against 1.0 for the first,
                // so the two hits sound different.
                target.f_19802_ = 0;
                target.m_6469_(DamageTypeRegistry.soul(serverLevel, user), DAMAGE);
                serverLevel.m_5594_(null, target.m_20183_(),
                        SoundEvents.f_12317_, SoundSource.PLAYERS, 1.0f, 1.3f);
                serverLevel.m_8767_(ParticleTypes.f_123797_,
                        target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(),
                        10, 0.3, 0.4, 0.3, 0.05);
            }
        }
    }
}
