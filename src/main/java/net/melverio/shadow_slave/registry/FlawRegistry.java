/*
 * Holds flaw definition suppliers grouped by Element. The static block registers three flaws for
 * each element except SHADOW, which gets two. Each register call puts the supplier both into
 * ID_TO_FLAW under its string id and into its element's list in POOL. fromId calls the supplier
 * for one id, and getPool hands out the suppliers for one element.
 */
package net.melverio.shadow_slave.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.aspects.flaw.FlawDefinition;
import net.melverio.shadow_slave.aspects.flaw.dragon.DraconicPrideFlaw;
import net.melverio.shadow_slave.aspects.flaw.dragon.MoltenTemperFlaw;
import net.melverio.shadow_slave.aspects.flaw.dragon.RestlessWingsFlaw;
import net.melverio.shadow_slave.aspects.flaw.light.BurningConvictionFlaw;
import net.melverio.shadow_slave.aspects.flaw.light.PristineSoulFlaw;
import net.melverio.shadow_slave.aspects.flaw.light.RadiantBeaconFlaw;
import net.melverio.shadow_slave.aspects.flaw.rune.BrittleInscriptionFlaw;
import net.melverio.shadow_slave.aspects.flaw.rune.SmudgedLinesFlaw;
import net.melverio.shadow_slave.aspects.flaw.rune.WeightOfKnowledgeFlaw;
import net.melverio.shadow_slave.aspects.flaw.shadow.HungryForShapeFlaw;
import net.melverio.shadow_slave.aspects.flaw.shadow.UnravelingEdgesFlaw;
import net.melverio.shadow_slave.aspects.flaw.soul.HungryShadeFlaw;
import net.melverio.shadow_slave.aspects.flaw.soul.SoulFractureFlaw;
import net.melverio.shadow_slave.aspects.flaw.soul.UndyingHungerFlaw;

public class FlawRegistry {
    /**
     * Flat lookup by bare string id with no namespace; an id reused under another element replaces
     * the entry here, but the supplier stays in both element pools.
     */
    private static final Map<String, Supplier<FlawDefinition>> ID_TO_FLAW = new HashMap<>();
    /**
     * Lists keep registration order, so the RUNE pool is brittle_inscription, smudged_lines,
     * weight_of_knowledge.
     */
    private static final Map<Element, List<Supplier<FlawDefinition>>> POOL = new HashMap<>();

    static {
        // Shadow
        register(Element.SHADOW, "unraveling_edges", UnravelingEdgesFlaw::new);
        register(Element.SHADOW, "hungry_for_shape", HungryForShapeFlaw::new);

        // Rune
        register(Element.RUNE, "brittle_inscription", BrittleInscriptionFlaw::new);
        register(Element.RUNE, "smudged_lines", SmudgedLinesFlaw::new);
        register(Element.RUNE, "weight_of_knowledge", WeightOfKnowledgeFlaw::new);

        // Light
        register(Element.LIGHT, "pristine_soul", PristineSoulFlaw::new);
        register(Element.LIGHT, "burning_conviction", BurningConvictionFlaw::new);
        register(Element.LIGHT, "radiant_beacon", RadiantBeaconFlaw::new);

        // Dragon
        register(Element.DRAGON, "draconic_pride", DraconicPrideFlaw::new);
        register(Element.DRAGON, "restless_wings", RestlessWingsFlaw::new);
        register(Element.DRAGON, "molten_temper", MoltenTemperFlaw::new);

        // Soul
        register(Element.SOUL, "undying_hunger", UndyingHungerFlaw::new);
        register(Element.SOUL, "hungry_shade", HungryShadeFlaw::new);
        register(Element.SOUL, "soul_fracture", SoulFractureFlaw::new);
    }

    // Triggers class loading; the flaws are registered in the static block.
    public static void initialize() {}

    public static void register(Element element, String flawId, Supplier<FlawDefinition> supplier) {
        ID_TO_FLAW.put(flawId, supplier);
        // computeIfAbsent creates the element's list on first use; a duplicate registration is
        // appended again rather than deduplicated.
        POOL.computeIfAbsent(element, e -> new ArrayList<>()).add(supplier);
    }

    public static FlawDefinition fromId(String id) {
        Supplier<FlawDefinition> supplier = ID_TO_FLAW.get(id);
        // Unknown ids return null; otherwise the registered supplier decides whether each call
        // gives a new object.
        return supplier != null ? supplier.get() : null;
    }

    public static List<Supplier<FlawDefinition>> getPool(Element element) {
        // Hands back the pool's own list for a registered element, so a caller's changes alter the
        // pool; an element with no flaws gets an immutable empty List.of().
        return POOL.getOrDefault(element, List.of());
    }
}
