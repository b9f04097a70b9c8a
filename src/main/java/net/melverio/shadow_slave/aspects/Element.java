/*
 * Defines an open set of Aspect elements keyed by string id, with five built-in constants created
 * at class initialization. register rejects a duplicate exact id. The lookups scan in insertion
 * order and ignore case, returning null on a miss. The hidden flag is stored for callers to read
 * and does not affect any lookup here.
 */
package net.melverio.shadow_slave.aspects;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * String-backed registry of Aspect elements, so any addon can define its own
 * element.
 *
 * <p>The five core elements are defined below as built-in constants; API
 * callers may add more via {@link #register}.
 */
public final class Element {

    /**
     * A LinkedHashMap keeps insertion order, so values() and the lookups see the five core
     * elements first. It must be declared before the constants, because their initializers call
     * register, which uses this map.
     */
    private static final Map<String, Element> BY_ID = new LinkedHashMap<>();

    public static final Element SHADOW = register("shadow", "Shadowed Soul");
    public static final Element RUNE = register("rune", "Spellsmith");
    public static final Element LIGHT = register("light", "Light Bringer");
    public static final Element DRAGON = register("dragon", "Dragon Slayer");
    public static final Element SOUL = register("soul", "Soul Reaper");

    private final String id;
    private final String aspectDisplayName;
    private final boolean hidden;

    private Element(String id, String aspectDisplayName, boolean hidden) {
        this.id = id;
        this.aspectDisplayName = aspectDisplayName;
        this.hidden = hidden;
    }

    public static Element register(String id, String aspectDisplayName) {
        return register(id, aspectDisplayName, false);
    }

    public static Element registerHidden(String id, String aspectDisplayName) {
        return register(id, aspectDisplayName, true);
    }

    /**
     * The duplicate check is case-sensitive, so "Shadow" can sit beside "shadow", and byId then
     * returns whichever was registered first.
     */
    private static Element register(String id, String aspectDisplayName, boolean hidden) {
        if (BY_ID.containsKey(id)) {
            throw new IllegalStateException("Duplicate Element id: " + id);
        }
        Element e = new Element(id, aspectDisplayName, hidden);
        BY_ID.put(id, e);
        return e;
    }

    /** Snapshot of all registered elements in insertion order. */
    public static Element[] values() {
        // Copies into a new array, so changing the returned array does not touch the registry.
        return BY_ID.values().toArray(new Element[0]);
    }

    public String getId() { return id; }
    public String getAspectDisplayName() { return aspectDisplayName; }
    public boolean isHidden() { return hidden; }

    public String getDescriptionTranslationKey() {
        // For example, "Light Bringer" becomes "screen.dots.aspect_description.light_bringer".
        return "screen.dots.aspect_description." + aspectDisplayName.toLowerCase(Locale.ROOT).replace(" ", "_");
    }

    /**
     * Scans linearly with a case-insensitive match and returns the first hit in insertion order.
     */
    public static Element byId(String id) {
        if (id == null) return null;
        for (Element e : BY_ID.values()) {
            if (e.id.equalsIgnoreCase(id)) return e;
        }
        return null;
    }

    public static Element byAspectDisplayName(String name) {
        if (name == null) return null;
        for (Element e : BY_ID.values()) {
            if (e.aspectDisplayName.equalsIgnoreCase(name)) return e;
        }
        return null;
    }
}
