package net.melverio.shadow_slave.aspects.evolution;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melverio.shadow_slave.aspects.AbstractAspectRank.AspectRank;
import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.aspects.evolution.conditions.AbilitiesUnlockedCountCondition;
import net.melverio.shadow_slave.aspects.evolution.conditions.SoulEssenceCapacityAtLeastCondition;

/**
 * Central registry of every Aspect Evolution path the mod ships.
 *
 * <p>Calling {@link #initialize()} forces the built-in paths to load. Additional
 * evolution paths can be registered through {@link #registerElement(Element, List)},
 * which replaces any chain already stored for that element.</p>
 */
public final class AspectEvolutionRegistry {

    private static final Map<Element, List<AspectEvolutionPath>> PATHS = new HashMap<>();

    static {
        // Shadow, Rune, Light, and Dragon use the same two-step ladder:
        // Transcendent -> Supreme by known abilities, then Supreme -> Sacred by
        // max Soul Essence.
        for (Element element : List.of(Element.SHADOW, Element.RUNE, Element.LIGHT, Element.DRAGON)) {
            // Each chain is an immutable list. The path order matters, because getNextPath returns
            // the first path matching the current rank.
            PATHS.put(element, List.of(
                new AspectEvolutionPath(
                    AspectRank.TRANSCENDENT, AspectRank.SUPREME,
                    List.of(new AbilitiesUnlockedCountCondition(3))
                ),
                new AspectEvolutionPath(
                    AspectRank.SUPREME, AspectRank.SACRED,
                    List.of(new SoulEssenceCapacityAtLeastCondition(700))
                )
            ));
        }

        // Soul follows the same Supreme entry rule, but its specialization step
        // carries the component into Shadow.
        PATHS.put(Element.SOUL, List.of(
            new AspectEvolutionPath(
                AspectRank.TRANSCENDENT, AspectRank.SUPREME,
                List.of(new AbilitiesUnlockedCountCondition(3))
            ),
            new AspectEvolutionPath(
                AspectRank.SUPREME, AspectRank.SACRED, Element.SHADOW,
                List.of(new SoulEssenceCapacityAtLeastCondition(750))
            )
        ));
    }

    private AspectEvolutionRegistry() {}

    /**
     * The empty body is enough: calling it loads the class, which runs the static block exactly
     * once.
     */
    public static void initialize() {
        // Paths are built in the static initializer.
    }

    /** Adds or replaces the evolution chain for an element. */
    public static void registerElement(Element element, List<AspectEvolutionPath> paths) {
        // Replaces the whole chain rather than merging into it. A null list or a null path throws.
        PATHS.put(element, List.copyOf(paths));
    }

    /**
     * Returns the next evolution path for {@code element} at {@code currentRank},
     * or null if none is defined. The returned path may still have unmet
     * conditions — check {@code AspectEvolutionPath#isSatisfiedBy}.
     */
    public static AspectEvolutionPath getNextPath(Element element, AspectRank currentRank) {
        // An element with no registered chain falls back to an empty list, so the result is null.
        List<AspectEvolutionPath> paths = PATHS.getOrDefault(element, List.of());
        for (AspectEvolutionPath p : paths) {
            // The first path matching the rank wins. A later path with the same from-rank is never
            // returned.
            if (p.getFromRank() == currentRank) return p;
        }
        return null;
    }
}
