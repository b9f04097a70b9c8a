// Stand-in of the host's API for this mod.
package net.minecraft.world.item.enchantment;

import java.util.HashMap;
import java.util.Map;

public class Enchantments {
    // Ids as written into a stack's "Enchantments" list, both ways.
    private static final Map<String, Enchantment> BY_ID = new HashMap<>();
    private static final Map<Enchantment, String> IDS = new HashMap<>();

    public static final Enchantment f_44977_ = register("sharpness");
    public static final Enchantment f_44980_ = register("knockback");
    public static final Enchantment f_44981_ = register("fire_aspect");
    public static final Enchantment f_44982_ = register("looting");

    private static Enchantment register(String name) {
        Enchantment enchantment = new Enchantment();
        BY_ID.put("minecraft:" + name, enchantment);
        IDS.put(enchantment, "minecraft:" + name);
        return enchantment;
    }

    /**
     * Needs the exact id with its "minecraft:" prefix; the game parses the id, so a bare
     * "sharpness" also resolves there.
     */
    static Enchantment byId(String id) {
        return BY_ID.get(id);
    }

    static String idOf(Enchantment enchantment) {
        return IDS.get(enchantment);
    }
}
