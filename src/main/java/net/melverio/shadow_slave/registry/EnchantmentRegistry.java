/*
 * Keeps a table from enchantment ids to suppliers of AbstractEnchantment, filled by initialize
 * with thirty-three enchantments given by bare name. register turns each name into a
 * ResourceLocation through AddonHelper.resolveId and stores a RegisteredEnchantment under it. get
 * asks the matching entry for an instance, getSupplier hands back the stored supplier, and
 * getRegisteredEnchantments lists the keys. The public constants come from id, which always uses
 * the dots namespace, so a lookup with them finds an entry only when resolveId produced that same
 * location.
 */
package net.melverio.shadow_slave.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.enchantments.active.BanishEnchantment;
import net.melverio.shadow_slave.enchantments.active.BurningHeartEnchantment;
import net.melverio.shadow_slave.enchantments.active.ColdSteelEnchantment;
import net.melverio.shadow_slave.enchantments.active.DeathDealerEnchantment;
import net.melverio.shadow_slave.enchantments.active.DeathWishEnchantment;
import net.melverio.shadow_slave.enchantments.active.SearchingReflectionEnchantment;
import net.melverio.shadow_slave.enchantments.active.SecondWindEnchantment;
import net.melverio.shadow_slave.enchantments.active.ShapeshifterEnchantment;
import net.melverio.shadow_slave.enchantments.active.SoulAnchorEnchantment;
import net.melverio.shadow_slave.enchantments.on_attack.SinisterWhisperEnchantment;
import net.melverio.shadow_slave.enchantments.passive.BitterColdEnchantment;
import net.melverio.shadow_slave.enchantments.passive.BlessingOfFleshEnchantment;
import net.melverio.shadow_slave.enchantments.passive.BlessingOfSoulEnchantment;
import net.melverio.shadow_slave.enchantments.passive.BrilliantWillEnchantment;
import net.melverio.shadow_slave.enchantments.passive.ChainsOfLongingEnchantment;
import net.melverio.shadow_slave.enchantments.passive.ConcealingEnchantment;
import net.melverio.shadow_slave.enchantments.passive.CursedEnchantment;
import net.melverio.shadow_slave.enchantments.passive.DoubtlessEnchantment;
import net.melverio.shadow_slave.enchantments.passive.EnduringEnchantment;
import net.melverio.shadow_slave.enchantments.passive.EnhancedDurabilityEnchantment;
import net.melverio.shadow_slave.enchantments.passive.FlowerOfEvilEnchantment;
import net.melverio.shadow_slave.enchantments.passive.GlideEnchantment;
import net.melverio.shadow_slave.enchantments.passive.HideousTruthEnchantment;
import net.melverio.shadow_slave.enchantments.passive.KingsResentmentEnchantment;
import net.melverio.shadow_slave.enchantments.passive.LegacyOfTwilightEnchantment;
import net.melverio.shadow_slave.enchantments.passive.MantleOfLiesEnchantment;
import net.melverio.shadow_slave.enchantments.passive.OmenOfDreadEnchantment;
import net.melverio.shadow_slave.enchantments.passive.PerfectJadeEnchantment;
import net.melverio.shadow_slave.enchantments.passive.RoyalPromiseEnchantment;
import net.melverio.shadow_slave.enchantments.passive.ScorchingHeatEnchantment;
import net.melverio.shadow_slave.enchantments.passive.UnbrokenEnchantment;
import net.melverio.shadow_slave.enchantments.passive.UndyingEnchantment;
import net.melverio.shadow_slave.enchantments.passive.WhereIsMyEyeEnchantment;
import net.melverio.shadow_slave.helpers.AddonHelper;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class EnchantmentRegistry {
    /**
     * Keyed by the location resolveId returned at registration; HashMap keeps no registration
     * order.
     */
    private static final Map<ResourceLocation, RegisteredEnchantment> REGISTERED = new HashMap<>();

    /**
     * Key naming a registry of AbstractEnchantment at dots:enchantments.
     */
    public static final ResourceKey<Registry<AbstractEnchantment>> ENCHANTMENT_REGISTRY_KEY =
            ResourceKey.m_135788_(new ResourceLocation("dots", "enchantments"));

    // === Enchantment IDs ===
    public static final ResourceLocation UNBROKEN = id("unbroken");
    /**
     * Like every constant here, built by id from the same path that initialize passes to register;
     * the two lists have to be kept in step when an enchantment is added or renamed.
     */
    public static final ResourceLocation DOUBTLESS = id("doubtless");
    public static final ResourceLocation ENHANCED_DURABILITY = id("enhanced_durability");
    public static final ResourceLocation FLOWER_OF_EVIL = id("flower_of_evil");
    public static final ResourceLocation ENDURING = id("enduring");
    public static final ResourceLocation LEGACY_OF_TWILIGHT = id("legacy_of_twilight");
    /**
     * Named KINGS_PROMISE but holds the kings_resentment path, the one registered with
     * KingsResentmentEnchantment.
     */
    public static final ResourceLocation KINGS_PROMISE = id("kings_resentment");
    public static final ResourceLocation ROYAL_PROMISE = id("royal_promise");
    public static final ResourceLocation SINISTER_WHISPER = id("sinister_whisper");
    public static final ResourceLocation PERFECT_JADE = id("perfect_jade");
    public static final ResourceLocation HIDEOUS_TRUTH = id("hideous_truth");
    public static final ResourceLocation OMEN_OF_DREAD = id("omen_of_dread");
    public static final ResourceLocation CURSED = id("cursed");
    public static final ResourceLocation MANTLE_OF_LIES = id("mantle_of_lies");
    public static final ResourceLocation CONCEALING = id("concealing");
    public static final ResourceLocation SHAPESHIFTER = id("shapeshifter");
    public static final ResourceLocation GLIDE = id("glide");
    public static final ResourceLocation DEATH_WISH = id("death_wish");
    public static final ResourceLocation BLESSING_OF_FLESH = id("blessing_of_flesh");
    public static final ResourceLocation SCORCHING_HEAT = id("scorching_heat");
    public static final ResourceLocation BITTER_COLD = id("bitter_cold");
    public static final ResourceLocation SEARCHING_REFLECTION = id("searching_reflection");
    public static final ResourceLocation DEATH_DEALER = id("death_dealer");
    public static final ResourceLocation BURNING_HEART = id("burning_heart");
    public static final ResourceLocation COLD_STEEL = id("cold_steel");
    public static final ResourceLocation BLESSING_OF_SOUL = id("blessing_of_soul");
    public static final ResourceLocation CHAINS_OF_LONGING = id("chains_of_longing");
    public static final ResourceLocation BRILLIANT_WILL = id("brilliant_will");
    public static final ResourceLocation UNDYING = id("undying");
    public static final ResourceLocation WHERE_IS_MY_EYE = id("where_is_my_eye");
    public static final ResourceLocation SOUL_ANCHOR = id("soul_anchor");
    public static final ResourceLocation SECOND_WIND = id("second_wind");
    public static final ResourceLocation BANISH = id("banish");

    /**
     * Must run before get, getSupplier or getRegisteredEnchantments are used, because REGISTERED
     * starts empty and no static block fills it; each call puts every name again.
     */
    public static void initialize() {
        // === Enchantment Registration ===
        register("unbroken", UnbrokenEnchantment::new);
        register("doubtless", DoubtlessEnchantment::new);
        register("enhanced_durability", EnhancedDurabilityEnchantment::new);
        register("flower_of_evil", FlowerOfEvilEnchantment::new);
        register("enduring", EnduringEnchantment::new);
        register("legacy_of_twilight", LegacyOfTwilightEnchantment::new);
        register("kings_resentment", KingsResentmentEnchantment::new);
        register("royal_promise", RoyalPromiseEnchantment::new);
        register("sinister_whisper", SinisterWhisperEnchantment::new);
        register("perfect_jade", PerfectJadeEnchantment::new);
        register("hideous_truth", HideousTruthEnchantment::new);
        register("omen_of_dread", OmenOfDreadEnchantment::new);
        register("cursed", CursedEnchantment::new);
        register("mantle_of_lies", MantleOfLiesEnchantment::new);
        register("concealing", ConcealingEnchantment::new);
        register("shapeshifter", ShapeshifterEnchantment::new);
        register("glide", GlideEnchantment::new);
        register("death_wish", DeathWishEnchantment::new);
        register("blessing_of_flesh", BlessingOfFleshEnchantment::new);
        register("scorching_heat", ScorchingHeatEnchantment::new);
        register("bitter_cold", BitterColdEnchantment::new);
        register("searching_reflection", SearchingReflectionEnchantment::new);
        register("death_dealer", DeathDealerEnchantment::new);
        register("burning_heart", BurningHeartEnchantment::new);
        register("cold_steel", ColdSteelEnchantment::new);
        register("blessing_of_soul", BlessingOfSoulEnchantment::new);
        register("chains_of_longing", ChainsOfLongingEnchantment::new);
        register("brilliant_will", BrilliantWillEnchantment::new);
        register("undying", UndyingEnchantment::new);
        register("where_is_my_eye", WhereIsMyEyeEnchantment::new);
        register("soul_anchor", SoulAnchorEnchantment::new);
        register("second_wind", SecondWindEnchantment::new);
        register("banish", BanishEnchantment::new);
    }

    /**
     * Public, so other code can add enchantments after initialize; a name that resolves to a
     * location already present replaces the earlier entry.
     */
    public static void register(String id, Supplier<? extends AbstractEnchantment> constructor) {
        // Namespace handling for the bare id is left to AddonHelper.resolveId; the location it
        // returns is the only key get and getSupplier will match.
        ResourceLocation resourceLocation = AddonHelper.resolveId(id);
        // The entry keeps both the resolved location and the supplier, so getSupplier can later
        // hand the supplier out unchanged.
        REGISTERED.put(resourceLocation, new RegisteredEnchantment(resourceLocation, constructor));
    }

    public static AbstractEnchantment get(ResourceLocation id) {
        RegisteredEnchantment entry = REGISTERED.get(id);
        // Delegates to createInstance on the stored entry; an unknown id yields null rather than
        // throwing, e.g. get(id("banish")) is null whenever resolveId("banish") did not return
        // dots:banish.
        return entry != null ? entry.createInstance() : null;
    }

    public static List<ResourceLocation> getRegisteredEnchantments() {
        // Copies the key set into a new ArrayList, so callers can sort or change the list without
        // touching REGISTERED; the order follows HashMap iteration, not registration order.
        return new ArrayList<>(REGISTERED.keySet());
    }

    public static Supplier<? extends AbstractEnchantment> getSupplier(ResourceLocation id) {
        RegisteredEnchantment entry = REGISTERED.get(id);
        // Returns the supplier read from the entry's constructor field, for callers that build
        // instances themselves; null when the id is unknown.
        return entry != null ? entry.constructor : null;
    }

    public static ResourceLocation id(String name) {
        // Always the dots namespace, unlike register, which resolves names through AddonHelper.
        return new ResourceLocation("dots", name);
    }
}
