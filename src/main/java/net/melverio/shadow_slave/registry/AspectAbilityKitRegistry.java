/*
 * Keeps two views of the same ability-kit factories: a lookup from kit id to factory, used to
 * rebuild a kit by id, and a per-element list of factories that random rank rolls pick from. The
 * static block fills both through register, so the built-in kits exist as soon as the class is
 * initialized. initialize does nothing itself and only forces that initialization. Lookups return
 * a kit built by the stored factory rather than a shared instance.
 */
package net.melverio.shadow_slave.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.aspects.ability.AspectAbilityKit;

/**
 * Codex of every AspectAbilityKit in the system — keyed by id for deserialization and indexed by
 * Element for aspect-rank rolls. Built-in kits are registered via the lambdas in the static block.
 */
public class AspectAbilityKitRegistry {

    /**
     * Holds one factory per id; a later register with the same id overwrites the earlier factory
     * here.
     */
    private static final Map<String, Supplier<AspectAbilityKit>> ID_TO_KIT = new HashMap<>();
    /**
     * Per-element lists in registration order. Unlike the id map, these keep duplicates, so
     * registering an id twice leaves both factories in the element's pool as candidates for rolls.
     */
    private static final Map<Element, List<Supplier<AspectAbilityKit>>> POOL = new HashMap<>();

    static {
        // Built-in kits. Each ability ID maps to the rank level at which it unlocks.
        // Rank 0 = Sleeper, Rank 1 = Awakened, Rank 2 = Master.

        register(Element.SHADOW, "shadow_kit", () -> new AspectAbilityKit("shadow_kit", Map.of(
                "shadow_control", 0, "shadow_step", 0, "shadow_strike", 0,
                "shadow_manifestation", 1, "shadow_stealth", 1,
                "dusk_veil", 2, "nightfall", 2
        )));

        register(Element.RUNE, "rune_kit", () -> new AspectAbilityKit("rune_kit", Map.of(
                "soul_core_implantation", 0, "rune_study", 0, "rune_brand", 0,
                "enchanting", 1, "rune_writing", 1,
                "runic_tattoos", 2, "circle_of_wards", 2, "rune_missile", 2
        )));

        // The light kit passes a second map that pairs an ability id from the first map with an
        // aspect rank value; here only "eclipse" gets one.
        register(Element.LIGHT, "light_kit", () -> new AspectAbilityKit("light_kit",
                Map.of(
                        "soul_flame", 0, "flame_manipulation", 0, "radiant_blade", 0, "cinder_step", 0,
                        "longing", 1, "sanctuary", 1,
                        "aegis_of_dawn", 2, "eclipse", 2
                ),
                Map.of(
                        "eclipse", AbstractAspectRank.AspectRank.SACRED
                )
        ));

        // The dragon kit passes an empty second map, then a third map of nine more ability ids,
        // each paired with 1.
        register(Element.DRAGON, "dragon_kit", () -> new AspectAbilityKit("dragon_kit",
                Map.of(
                        "draconic_wings", 0, "true_sight", 0, "draconic_roar", 0,
                        "commanding_voice", 1, "tail_sweep", 1, "wing_buffet", 1, "molten_breath", 1,
                        "dragon_skin", 2
                ),
                Map.of(),
                Map.ofEntries(
                        Map.entry("hydra_strike", 1),
                        Map.entry("serpentine_lunge", 1),
                        Map.entry("thrashing_tail", 1),
                        Map.entry("rampant_maw", 1),
                        Map.entry("corrosive_bile", 1),
                        Map.entry("headlock", 1),
                        Map.entry("regrowth", 1),
                        Map.entry("shared_vitality", 1),
                        Map.entry("unyielding_form", 1)
                )
        ));

        register(Element.SOUL, "soul_kit", () -> new AspectAbilityKit("soul_kit", Map.of(
                "soul_devouring", 0, "soul_strike", 0, "soul_tether", 0, "unshakable_stance", 0,
                "core_fracture", 1, "soul_stealer", 1, "spectral_chains", 1,
                "harvest", 2, "reapers_embrace", 2
        )));
    }

    /**
     * The body is empty because calling any static method runs the static block once, and that is
     * enough to register the built-in kits.
     */
    public static void initialize() {}

    /** Registers a kit for an element. Auto-added to the element's pool for rolls; a repeated id replaces the earlier lookup entry. */
    public static void register(Element element, String id, Supplier<AspectAbilityKit> factory) {
        ID_TO_KIT.put(id, factory);
        // computeIfAbsent creates the element's ArrayList on first use, so later registers for
        // that element append to the same list.
        POOL.computeIfAbsent(element, e -> new ArrayList<>()).add(factory);
    }

    public static AspectAbilityKit fromId(String id) {
        // A null or unknown id finds nothing in the HashMap, and the method then returns null
        // instead of a kit.
        Supplier<AspectAbilityKit> f = ID_TO_KIT.get(id);
        // Each call runs the factory, so with the built-in lambdas every caller gets its own
        // AspectAbilityKit.
        return f != null ? f.get() : null;
    }

    public static List<Supplier<AspectAbilityKit>> getPool(Element element) {
        // An element with no kits yields an immutable empty list. Otherwise the registry's own
        // ArrayList is returned, so any change a caller makes to it alters the pool used by later
        // rolls.
        return POOL.getOrDefault(element, List.of());
    }
}
