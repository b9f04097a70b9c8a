/*
 * Maps innate ability ids to suppliers and groups the same suppliers by Element into pools. The
 * static block fills both maps when the class is first initialized. fromId builds one ability from
 * a stored id, while getPool hands out all suppliers of an element, in registration order, for the
 * caller to choose from.
 */
package net.melverio.shadow_slave.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.melverio.shadow_slave.aspects.innate.dragon.ApexPresenceInnate;
import net.melverio.shadow_slave.aspects.innate.dragon.DominatingPresenceInnate;
import net.melverio.shadow_slave.aspects.innate.dragon.DraconicVigorInnate;
import net.melverio.shadow_slave.aspects.innate.dragon.PredatorsFocusInnate;
import net.melverio.shadow_slave.aspects.innate.light.BeaconOfHopeInnate;
import net.melverio.shadow_slave.aspects.innate.light.FlickerOfDawnInnate;
import net.melverio.shadow_slave.aspects.innate.light.HalfbreedInnate;
import net.melverio.shadow_slave.aspects.innate.light.SunlitStepInnate;
import net.melverio.shadow_slave.aspects.innate.light.WarmGlowInnate;
import net.melverio.shadow_slave.aspects.innate.rune.EyeOfTheSpellInnate;
import net.melverio.shadow_slave.aspects.innate.shadow.ShadeKinshipInnate;
import net.melverio.shadow_slave.aspects.innate.shadow.ShadowsEmbraceInnate;
import net.melverio.shadow_slave.aspects.innate.shadow.UmbralSightInnate;
import net.melverio.shadow_slave.aspects.innate.shadow.VeiledStepInnate;
import net.melverio.shadow_slave.aspects.innate.soul.EssenceSenseInnate;
import net.melverio.shadow_slave.aspects.innate.soul.SoulDevourerInnate;
import net.melverio.shadow_slave.aspects.innate.soul.SoulWardInnate;
import net.melverio.shadow_slave.aspects.innate.soul.UnburdenedSoulInnate;

public class InnateAbilityRegistry {
    /**
     * Keyed by the plain id string; register does not normalize it.
     */
    private static final Map<String, Supplier<InnateAbilityDefinition>> ID_TO_INNATE = new HashMap<>();
    /**
     * Each element's list holds the same supplier objects stored in ID_TO_INNATE, so a pool entry
     * and an id lookup produce the same ability type.
     */
    private static final Map<Element, List<Supplier<InnateAbilityDefinition>>> POOL = new HashMap<>();

    static {
        // SHADOW
        register(Element.SHADOW, "shadows_embrace", ShadowsEmbraceInnate::new);
        register(Element.SHADOW, "veiled_step", VeiledStepInnate::new);
        register(Element.SHADOW, "umbral_sight", UmbralSightInnate::new);
        register(Element.SHADOW, "shade_kinship", ShadeKinshipInnate::new);

        // RUNE
        register(Element.RUNE, "eye_of_the_spell", EyeOfTheSpellInnate::new);

        // LIGHT
        register(Element.LIGHT, "halfbreed", HalfbreedInnate::new);
        register(Element.LIGHT, "warm_glow", WarmGlowInnate::new);
        register(Element.LIGHT, "sunlit_step", SunlitStepInnate::new);
        register(Element.LIGHT, "beacon_of_hope", BeaconOfHopeInnate::new);
        register(Element.LIGHT, "flicker_of_dawn", FlickerOfDawnInnate::new);

        // DRAGON
        register(Element.DRAGON, "dominating_presence", DominatingPresenceInnate::new);
        register(Element.DRAGON, "predators_focus", PredatorsFocusInnate::new);
        register(Element.DRAGON, "draconic_vigor", DraconicVigorInnate::new);
        register(Element.DRAGON, "apex_presence", ApexPresenceInnate::new);

        // SOUL
        register(Element.SOUL, "soul_devourer", SoulDevourerInnate::new);
        register(Element.SOUL, "essence_sense", EssenceSenseInnate::new);
        register(Element.SOUL, "unburdened_soul", UnburdenedSoulInnate::new);
        register(Element.SOUL, "soul_ward", SoulWardInnate::new);
    }

    /**
     * Has no body, but calling it still forces the class to initialize; that runs the static block
     * and fills both maps before any later lookup.
     */
    public static void initialize() {}

    /**
     * A repeated id replaces the supplier in ID_TO_INNATE, but the pool keeps both entries, so the
     * earlier supplier can still be drawn through getPool.
     */
    public static void register(Element element, String id, Supplier<InnateAbilityDefinition> supplier) {
        ID_TO_INNATE.put(id, supplier);
        POOL.computeIfAbsent(element, e -> new ArrayList<>()).add(supplier);
    }

    public static InnateAbilityDefinition fromId(String id) {
        Supplier<InnateAbilityDefinition> supplier = ID_TO_INNATE.get(id);
        // Each call asks the supplier for a value; for the constructor references registered here,
        // that is a new instance every time. An unknown id returns null.
        return supplier != null ? supplier.get() : null;
    }

    public static List<Supplier<InnateAbilityDefinition>> getPool(Element element) {
        // An element with registrations returns the live ArrayList, so changes by the caller alter
        // the pool; any other element returns an immutable empty list. For example, RUNE has one
        // supplier and LIGHT has five.
        return POOL.getOrDefault(element, List.of());
    }
}
