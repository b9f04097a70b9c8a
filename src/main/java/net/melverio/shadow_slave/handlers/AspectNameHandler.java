/*
 * Builds aspect names by joining a randomly picked prefix and suffix from word pools kept for each
 * Element. A static initializer fills the pools for five elements, and register adds pools for
 * more elements afterwards, once per element. roll then draws from both pools, and falls back to
 * the element's aspect display name when either pool is missing or empty.
 */
package net.melverio.shadow_slave.handlers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melverio.shadow_slave.aspects.Element;
import net.minecraft.util.RandomSource;

public class AspectNameHandler {
    /**
     * OPENERS and CLOSERS are filled together, both in the static block and in register, so an
     * element keyed in one map is keyed in the other.
     */
    private static final Map<Element, List<String>> OPENERS = new HashMap<>();
    private static final Map<Element, List<String>> CLOSERS = new HashMap<>();

    static {
        OPENERS.put(Element.SHADOW, List.of("Umbra", "Shade", "Night", "Veil", "Hollow", "Duskan"));
        CLOSERS.put(Element.SHADOW, List.of("walker", "wraith", "born", "reaper", "bound", "whisper"));

        OPENERS.put(Element.RUNE, List.of("Rune", "Sigil", "Ward", "Glyph", "Spell", "Manath"));
        CLOSERS.put(Element.RUNE, List.of("weaver", "smith", "binder", "warden", "scribe", "caster"));

        OPENERS.put(Element.LIGHT, List.of("Dawn", "Sun", "Aure", "Gleam", "Sol", "Lumen"));
        CLOSERS.put(Element.LIGHT, List.of("bringer", "warden", "herald", "ward", "flare", "sworn"));

        OPENERS.put(Element.DRAGON, List.of("Wyrm", "Scale", "Ember", "Talon", "Drake", "Fang"));
        CLOSERS.put(Element.DRAGON, List.of("bane", "born", "heart", "scar", "rider", "wrath"));

        OPENERS.put(Element.SOUL, List.of("Grave", "Wraith", "Ash", "Tether", "Husk", "Marrow"));
        CLOSERS.put(Element.SOUL, List.of("reaper", "bound", "touched", "walker", "keeper", "wane"));
    }

    public static void register(Element element, List<String> openers, List<String> closers) {
        // An element found in either map is rejected with an exception, so an existing pool pair
        // is never overwritten or half replaced.
        if (OPENERS.containsKey(element) || CLOSERS.containsKey(element)) {
            throw new IllegalStateException("Element already has name pools registered: " + element.getId());
        }

        OPENERS.put(element, openers);
        CLOSERS.put(element, closers);
    }

    public static String roll(Element element, RandomSource random) {
        List<String> openers = OPENERS.getOrDefault(element, List.of());
        List<String> closers = CLOSERS.getOrDefault(element, List.of());

        // An element with no pools, or one registered through register with an empty list, gets
        // its plain aspect display name instead of a rolled one.
        if (openers.isEmpty() || closers.isEmpty()) {
            return element.getAspectDisplayName();
        }

        // The prefix index and the suffix index come from separate draws bounded by each list's
        // size, so the two picks are independent. The suffixes are lowercase so the result reads
        // as one word; for example "Umbra" and "wraith" give "Umbrawraith".
        String opener = openers.get(random.m_188503_(openers.size()));
        String closer = closers.get(random.m_188503_(closers.size()));

        return opener + closer;
    }
}
