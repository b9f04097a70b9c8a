/*
 * Registers one skill node with four one-time tattoo modes. In each mode, canActivate checks a
 * per-tattoo boolean flag and a shared count in the caster's persistent data, and activate applies
 * a lasting bonus, sets the flag, raises the count and plays an etch effect. Three tattoos add an
 * attribute modifier with a fixed UUID and skip the add when that UUID is already present; the
 * Soul tattoo instead scales two values on the player's soul core capability. activate does not
 * recheck the cap, so the limit holds only when canActivate is consulted before it.
 */
package net.melverio.shadow_slave.skills.content.rune;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.Consumer;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * "Runic Tattoos" aspect-ability. Four body inscriptions, each
 * a one-shot activation that grants a passive stat bump.
 * <ul>
 *   <li><b>Vigor</b> - +4 max health (2 hearts)</li>
 *   <li><b>Strength</b> - +1.5 attack damage</li>
 *   <li><b>Swiftness</b> - +8% movement speed</li>
 *   <li><b>Soul</b> - +2% max Soul Essence AND +50% Soul Essence regen</li>
 * </ul>
 * Each tattoo can be etched once and consumes one of the caster's 2 tattoo
 * slots. The cap counts all tattoos regardless of type.
 */
public final class RunicTattoosAbility {

    /** Hard cap of 2 tattoos per caster. */
    private static final int TATTOO_LIMIT = 2;
    /**
     * Stored as an int; a missing tag reads as 0, so a new caster starts with both slots free.
     */
    private static final String COUNT_TAG = "dots:tattoo_count";

    /**
     * Flags marking which tattoos are etched; each canActivate refuses its tattoo once the flag is
     * set.
     */
    private static final String VIGOR_TAG     = "dots:tattoo_vigor";
    private static final String STRENGTH_TAG  = "dots:tattoo_strength";
    private static final String SWIFTNESS_TAG = "dots:tattoo_swiftness";
    private static final String SOUL_TAG      = "dots:tattoo_soul";

    /** Returns true if the caster can etch another tattoo (count < limit). */
    private static boolean canEtchNew(LivingEntity user) {
        // Counts 0 and 1 pass and 2 fails, whatever tattoo types were etched.
        return user.getPersistentData().m_128451_(COUNT_TAG) < TATTOO_LIMIT;
    }

    /** Increment the caster's persisted tattoo count. */
    private static void recordEtched(LivingEntity user) {
        CompoundTag data = user.getPersistentData();
        // Read, add one, write back; each activate calls this once, right after setting its flag.
        data.m_128405_(COUNT_TAG, data.m_128451_(COUNT_TAG) + 1);
    }

    private static void playEtchEffect(LivingEntity user, ServerLevel level) {
        double cx = user.m_20185_();
        // Particles burst at mid-height of the caster's bounding box: a caster 1.8 tall standing
        // at y 64 gets them at y 64.9.
        double cy = user.m_20186_() + user.m_20206_() * 0.5;
        double cz = user.m_20189_();
        level.m_5594_(null, user.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1f, 1f);
        level.m_8767_(ParticleTypes.f_123809_, cx, cy, cz, 25, 0.3, 0.5, 0.3, 0.08);
    }

    /** Stable, per-modifier UUIDs so re-applies hit the same modifier slot. */
    private static final UUID VIGOR_MOD_UUID = UUID.nameUUIDFromBytes(
            "shadow_slave:runic_tattoos/vigor".getBytes(StandardCharsets.UTF_8));
    /**
     * Each UUID is derived from a fixed string and comes out the same on every run, so the
     * presence check in activate matches a modifier added earlier.
     */
    private static final UUID STRENGTH_MOD_UUID = UUID.nameUUIDFromBytes(
            "shadow_slave:runic_tattoos/strength".getBytes(StandardCharsets.UTF_8));
    private static final UUID SWIFTNESS_MOD_UUID = UUID.nameUUIDFromBytes(
            "shadow_slave:runic_tattoos/swiftness".getBytes(StandardCharsets.UTF_8));

    /**
     * Holds only static registration and helpers, so it is never instantiated.
     */
    private RunicTattoosAbility() {}

    /**
     * All four modes share the runic_tattoos node id; Vigor and Soul cost 40 and the other two
     * cost 35, each with cooldown 200 and mastery gain 1.0.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode vigor = SkillMode.builder("runic_tattoos.vigor", "runic_tattoos", new VigorBehavior())
                .cost(40f).cooldown(200).masteryGain(1.0f)
                .build();

        SkillMode strength = SkillMode.builder("runic_tattoos.strength", "runic_tattoos", new StrengthBehavior())
                .cost(35f).cooldown(200).masteryGain(1.0f)
                .build();

        SkillMode swiftness = SkillMode.builder("runic_tattoos.swiftness", "runic_tattoos", new SwiftnessBehavior())
                .cost(35f).cooldown(200).masteryGain(1.0f)
                .build();

        SkillMode soul = SkillMode.builder("runic_tattoos.soul", "runic_tattoos", new SoulBehavior())
                .cost(40f).cooldown(200).masteryGain(1.0f)
                .build();

        registrar.accept(
                SkillNode.builder("runic_tattoos", SkillNodeType.ASPECT_ABILITY)
                        .icon(icon("runic_tattoos"))
                        .layout(300, 340)
                        .mode(vigor)
                        .mode(strength)
                        .mode(swiftness)
                        .mode(soul)
                        .build()
        );
    }

    /**
     * Example: icon("runic_tattoos") gives dots:textures/gui/skills/runic_tattoos.png.
     */
    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    // ---------------------------------------------------------------- Vigor

    private static final class VigorBehavior implements SkillBehavior {
        /**
         * Added flat to max health, e.g. a value of 20 becomes 24.
         */
        private static final double BONUS = 4.0;

        @Override
        public boolean canActivate(LivingEntity user) {
            // Refuses when Vigor is already etched or when two tattoos of any kind exist.
            return !user.getPersistentData().m_128471_(VIGOR_TAG) && canEtchNew(user);
        }

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            AttributeInstance hp = user.m_21051_(Attributes.f_22276_);
            // Skips the add when the modifier is already present, so a second +4 can never stack;
            // the flag and count are still updated afterward.
            if (hp != null && hp.m_22111_(VIGOR_MOD_UUID) == null) {
                hp.m_22125_(new AttributeModifier(VIGOR_MOD_UUID, "Tattoo of Vigor",
                        BONUS, AttributeModifier.Operation.ADDITION));
            }
            user.getPersistentData().m_128379_(VIGOR_TAG, true);
            recordEtched(user);
            playEtchEffect(user, level);
        }
    }

    // ---------------------------------------------------------------- Strength

    private static final class StrengthBehavior implements SkillBehavior {
        /**
         * Added flat to attack damage, e.g. 1.0 becomes 2.5.
         */
        private static final double BONUS = 1.5;

        @Override
        public boolean canActivate(LivingEntity user) {
            return !user.getPersistentData().m_128471_(STRENGTH_TAG) && canEtchNew(user);
        }

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            AttributeInstance atk = user.m_21051_(Attributes.f_22281_);
            if (atk != null && atk.m_22111_(STRENGTH_MOD_UUID) == null) {
                atk.m_22125_(new AttributeModifier(STRENGTH_MOD_UUID, "Tattoo of Strength",
                        BONUS, AttributeModifier.Operation.ADDITION));
            }
            user.getPersistentData().m_128379_(STRENGTH_TAG, true);
            recordEtched(user);
            playEtchEffect(user, level);
        }
    }

    // ---------------------------------------------------------------- Swiftness

    private static final class SwiftnessBehavior implements SkillBehavior {
        private static final double BONUS = 0.08; // +8% multiplicative

        @Override
        public boolean canActivate(LivingEntity user) {
            return !user.getPersistentData().m_128471_(SWIFTNESS_TAG) && canEtchNew(user);
        }

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            AttributeInstance speed = user.m_21051_(Attributes.f_22279_);
            // MULTIPLY_TOTAL scales the final value by 1.08, e.g. a speed of 0.1 becomes 0.108.
            if (speed != null && speed.m_22111_(SWIFTNESS_MOD_UUID) == null) {
                speed.m_22125_(new AttributeModifier(SWIFTNESS_MOD_UUID, "Tattoo of Swiftness",
                        BONUS, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
            user.getPersistentData().m_128379_(SWIFTNESS_TAG, true);
            recordEtched(user);
            playEtchEffect(user, level);
        }
    }

    // ---------------------------------------------------------------- Soul

    private static final class SoulBehavior implements SkillBehavior {
        /**
         * Applied as plain multiplication: max essence 100 becomes 102 and regen 2.0 becomes 3.0.
         */
        private static final double MAX_ESSENCE_MULTIPLIER = 1.02;
        private static final double REGEN_MULTIPLIER       = 1.5;

        @Override
        public boolean canActivate(LivingEntity user) {
            return !user.getPersistentData().m_128471_(SOUL_TAG) && canEtchNew(user);
        }

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            // For a caster that is not a player, the method returns before setting the flag or
            // count, so no slot is used.
            if (!(user instanceof Player player)) return;

            // With no capability attached, the stats stay unchanged, yet the flag and count below
            // are still recorded.
            SoulCoreComponent core = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
            if (core != null) {
                // The products are written back into the core rather than held as a modifier with
                // an id, so only the SOUL_TAG check in canActivate stops a second multiplication.
                core.setMaxSoulEssence(core.getMaxSoulEssence() * MAX_ESSENCE_MULTIPLIER);
                core.setSoulEssenceRegen(core.getSoulEssenceRegen() * REGEN_MULTIPLIER);
            }

            user.getPersistentData().m_128379_(SOUL_TAG, true);
            recordEtched(user);
            playEtchEffect(user, level);
        }
    }
}
