package net.melverio.shadow_slave.registry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;

/**
 * Holds the static tables of bonuses, resistances and vulnerabilities. The public fields can be
 * changed directly, which skips the register methods, and nothing here is synchronized.
 */
public class BonusRegistry {

    // Bonus Keys
    public static final String GENERAL_BONUS = "general_bonus";
    public static final String DURABILITY_BONUS = "durability_bonus";
    public static final String BLEED_BONUS = "bleed_bonus";
    public static final String SOUL_BONUS = "soul_bonus";
    public static final String MIND_BONUS = "mind_bonus";

    // Resistance keys
    public static final String MIND_RESISTANCE = "mind_resistance";
    public static final String FIRE_RESISTANCE = "fire_resistance";
    public static final String BLAST_RESISTANCE = "blast_resistance";
    public static final String SOUND_RESISTANCE = "sound_resistance";
    public static final String WITHER_RESISTANCE = "wither_resistance";
    public static final String ICE_RESISTANCE = "ice_resistance";
    public static final String SOUL_RESISTANCE = "soul_resistance";
    public static final String CORRUPTION_RESISTANCE = "corruption_resistance";

    // Vulnerabilities
    public static final String FIRE_VULNERABILITY = "fire_vulnerability";
    public static final String FALL_VULNERABILITY = "fall_vulnerability";

    /**
     * This is a list, not a map, so registering the same key twice keeps both entries, in
     * registration order.
     */
    public static final List<BonusEffect> BONUS_EFFECTS = new ArrayList<>();

    /**
     * Each key maps to its own mutable list, so the add methods can append to it later.
     */
    public static final Map<String, List<ResourceKey<DamageType>>> RESISTANCE_TYPES = new HashMap<>();

    public static final Map<String, List<ResourceKey<DamageType>>> VULNERABILITY_TYPES = new HashMap<>();

    /**
     * Initializes default bonuses, resistances and vulnerabilities.
     */
    public static void init() {
        // Run init once: a second call appends every bonus again, while the maps are only
        // overwritten. This condition holds when the ratio is at most 0.3; for example 6 over 20
        // gives 0.3 and passes, while 7 over 20 gives 0.35 and fails.
        registerBonus(BLEED_BONUS, (original, target) -> target.m_21223_() / target.m_21233_() <= 0.3F);
        registerBonus(GENERAL_BONUS, (original, target) -> true);
        registerBonus(SOUL_BONUS, (original, target) -> true);
        registerBonus(MIND_BONUS, (original, target) -> true);

        registerResistance(MIND_RESISTANCE, DamageTypeRegistry.MIND);
        registerResistance(BLAST_RESISTANCE, DamageTypes.f_268565_, DamageTypes.f_268448_,
                DamageTypes.f_268428_);
        // Fire resistance and fire vulnerability list the same seven keys. Each is copied into its
        // own list, so editing one leaves the other unchanged.
        registerResistance(FIRE_RESISTANCE, DamageTypes.f_268468_, DamageTypes.f_268684_, DamageTypes.f_268631_,
                DamageTypes.f_268434_, DamageTypes.f_268546_, DamageTypes.f_268556_, DamageTypes.f_268482_);
        registerResistance(SOUND_RESISTANCE, DamageTypes.f_268679_);
        registerResistance(WITHER_RESISTANCE, DamageTypes.f_268493_, DamageTypes.f_268641_);
        registerResistance(ICE_RESISTANCE, DamageTypes.f_268444_);
        registerResistance(SOUL_RESISTANCE, DamageTypeRegistry.SOUL);
        registerResistance(CORRUPTION_RESISTANCE, DamageTypeRegistry.CORRUPTION);

        registerVulnerability(FIRE_VULNERABILITY, DamageTypes.f_268468_, DamageTypes.f_268684_, DamageTypes.f_268631_,
                DamageTypes.f_268434_, DamageTypes.f_268546_, DamageTypes.f_268556_, DamageTypes.f_268482_);
        registerVulnerability(FALL_VULNERABILITY, DamageTypes.f_268671_);
    }

    /**
     * Registers a new bonus effect.
     *
     * @param effectKey  Unique key for the bonus.
     * @param valueFunc  Logic that determines if the bonus applies.
     */
    public static void registerBonus(String effectKey, BiPredicate<LivingEntity, LivingEntity> valueFunc) {
        BONUS_EFFECTS.add(new BonusEffect(effectKey, valueFunc));
    }

    /**
     * Registers a new resistance type.
     *
     * @param typeKey             Unique key for the resistance.
     * @param resistances         List of damage types to resist.
     */
    public static void registerResistance(String typeKey, ResourceKey<DamageType>... resistances) {
        // The keys are copied into a new ArrayList because Arrays.asList is fixed-size, and a
        // later addAll on it would throw UnsupportedOperationException. put replaces any list
        // already stored under the key, and an empty call stores an empty list.
        RESISTANCE_TYPES.put(typeKey, new ArrayList<>(Arrays.asList(resistances)));
    }

    /**
     * Registers a new vulnerability type.
     *
     * @param typeKey             Unique key for the vulnerability.
     * @param vulnerabilities     List of damage types to be vulnerable to.
     */
    public static void registerVulnerability(String typeKey, ResourceKey<DamageType>... vulnerabilities) {
        VULNERABILITY_TYPES.put(typeKey, new ArrayList<>(Arrays.asList(vulnerabilities)));
    }

    /**
     * Adds damage types to a resistance, creating it if absent.
     *
     * @param typeKey             Key of the resistance to modify.
     * @param additionalResistances   Types to add to the resistance.
     */
    public static void addResistanceType(String typeKey, ResourceKey<DamageType>... additionalResistances) {
        // Duplicates are not checked, so adding a type that is already present lists it twice.
        RESISTANCE_TYPES.computeIfAbsent(typeKey, k -> new ArrayList<>()).addAll(Arrays.asList(additionalResistances));
    }

    /**
     * Adds damage types to a vulnerability, creating it if absent.
     *
     * @param typeKey                 Key of the vulnerability to modify.
     * @param additionalVulnerabilities   Types to be vulnerable to.
     */
    public static void addVulnerabilityType(String typeKey, ResourceKey<DamageType>... additionalVulnerabilities) {
        VULNERABILITY_TYPES.computeIfAbsent(typeKey, k -> new ArrayList<>()).addAll(Arrays.asList(additionalVulnerabilities));
    }

    /**
     * Gets all registered bonuses.
     *
     * @return The full list of registered bonuses.
     */
    public static List<BonusEffect> getAllBonuses() {
        // This is a read-only view, not a copy, so later registrations still show through it.
        return Collections.unmodifiableList(BONUS_EFFECTS);
    }

    /**
     * Gets all registered resistances.
     *
     * @return Mapping of resistance keys to their damage types.
     */
    public static Map<String, List<ResourceKey<DamageType>>> getAllResistances() {
        // Only the map is read-only. The lists inside are the live, mutable ones.
        return Collections.unmodifiableMap(RESISTANCE_TYPES);
    }

    /**
     * Gets all registered vulnerabilities.
     *
     * @return Mapping of vulnerability keys to their damage types.
     */
    public static Map<String, List<ResourceKey<DamageType>>> getAllVulnerabilities() {
        return Collections.unmodifiableMap(VULNERABILITY_TYPES);
    }

    /**
     * Represents a single bonus effect.
     */
    public static class BonusEffect {

        public final String key;
        public final BiPredicate<LivingEntity, LivingEntity> condition;

        /**
         * Initializes a bonus effect.
         *
         * @param key      The bonus key.
         * @param condition Condition that must be met for the bonus to apply.
         */
        public BonusEffect(String key, BiPredicate<LivingEntity, LivingEntity> condition) {
            // Keys are not checked for uniqueness, so two effects may share one.
            this.key = key;
            this.condition = condition;
        }
    }
}
