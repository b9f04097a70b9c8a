/*
 * Static facade through which addons create Aspect elements and attach evolution paths, rank
 * tiers, flaws, innate abilities and ability kits to them. Each method forwards to one registry.
 * The Element returned by registerElement or registerHiddenElement is the key that every other
 * register method takes, so an element must be registered before anything is attached to it.
 */
package net.melverio.shadow_slave.api;

import java.util.List;
import java.util.function.Supplier;

import net.melverio.shadow_slave.aspects.AspectRankTier;
import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.aspects.ability.AspectAbilityKit;
import net.melverio.shadow_slave.aspects.evolution.AspectEvolutionPath;
import net.melverio.shadow_slave.aspects.evolution.AspectEvolutionRegistry;
import net.melverio.shadow_slave.aspects.flaw.FlawDefinition;
import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.melverio.shadow_slave.registry.AspectAbilityKitRegistry;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.melverio.shadow_slave.registry.FlawRegistry;
import net.melverio.shadow_slave.registry.InnateAbilityRegistry;

/**
 * Public API: Element hierarchy — register a new Aspect (element), its evolution
 * paths, its rank tiers, and its flaws, innate abilities and ability kits.
 *
 * <p>Typical addon registration:
 * <pre>{@code
 * Element alt = ElementAPI.registerElement("alt_element", "Alt Aspect");
 * ElementAPI.registerFlaw(alt, "flaw_a", () -> ...);
 * ElementAPI.registerInnateAbility(alt, "innate_a", () -> ...);
 * ElementAPI.registerAbilityKit(alt, "kit_a", () -> ...);
 * ElementAPI.registerEvolutionPaths(alt, paths);
 * ElementAPI.registerTiers(alt, tiers);
 * }</pre>
 */
public final class ElementAPI {

    private ElementAPI() {}

    /**
     * Delegates to Element.register, which throws IllegalStateException when the exact id is
     * already registered.
     */
    public static Element registerElement(String id, String aspectDisplayName) {
        return Element.register(id, aspectDisplayName);
    }

    /**
     * Same as registerElement, except that the new element reports isHidden() as true.
     */
    public static Element registerHiddenElement(String id, String aspectDisplayName) {
        return Element.registerHidden(id, aspectDisplayName);
    }

    public static void registerEvolutionPaths(Element element, List<AspectEvolutionPath> paths) {
        AspectEvolutionRegistry.registerElement(element, paths);
    }

    public static void registerTiers(Element element, List<AspectRankTier> tiers) {
        AspectRankRegistry.registerElement(element, tiers);
    }

    /**
     * The lookup ignores case and returns null for a null or unknown id, so "SHADOW" finds the
     * core shadow element.
     */
    public static Element getElement(String id) {
        return Element.byId(id);
    }

    /**
     * Supplies the definition lazily; flawId names the flaw within the given element.
     */
    public static void registerFlaw(Element element, String flawId,
                                    Supplier<FlawDefinition> supplier) {
        FlawRegistry.register(element, flawId, supplier);
    }

    public static void registerInnateAbility(Element element, String abilityId,
                                             Supplier<InnateAbilityDefinition> supplier) {
        InnateAbilityRegistry.register(element, abilityId, supplier);
    }

    public static void registerAbilityKit(Element element, String abilityKitId,
                                          Supplier<AspectAbilityKit> supplier) {
        AspectAbilityKitRegistry.register(element, abilityKitId, supplier);
    }
}
