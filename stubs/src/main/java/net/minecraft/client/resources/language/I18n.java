// Stand-in of the host's API for this mod.
package net.minecraft.client.resources.language;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;

public class I18n {
    // The game's language table (en_us), from every assets/<namespace>/lang/en_us.json the resources hold.
    private static final Map<String, String> LANGUAGE = new HashMap<>();

    /** Adds one language file, as the game's resource reload does for each namespace. */
    public static void load(JsonObject file) {
        file.entrySet().forEach(entry -> LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
    }

    public static boolean m_118936_(String key) {
        return LANGUAGE.containsKey(key);
    }

    /** The text of a key; a key with none shows itself, as the game shows an untranslated key. */
    public static String translate(String key) {
        return LANGUAGE.getOrDefault(key, key);
    }
}
