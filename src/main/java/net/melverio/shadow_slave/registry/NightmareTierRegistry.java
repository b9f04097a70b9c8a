/*
 * Holds nightmare tier definitions keyed by tier number; the static block fills it once with tiers
 * 1 and 2.
 */
package net.melverio.shadow_slave.registry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melverio.shadow_slave.nightmare.NightmareTierDefinition;
import net.melverio.shadow_slave.nightmare.objectives.NightmareObjectiveType;

public class NightmareTierRegistry {
    private static final Map<Integer, NightmareTierDefinition> TIERS = new HashMap<>();

    static {
        register(new NightmareTierDefinition(
            1, 0, 0,
            List.of(NightmareObjectiveType.SURVIVE_WAVES),
            24, 36, true, 0
        ));

        register(new NightmareTierDefinition(
            2, 1, 2,
            List.of(NightmareObjectiveType.SURVIVE_WAVES),
            28, 42, false, 72000
        ));
    }

    private static void register(NightmareTierDefinition definition) {
        // The key comes from getTier, so a second definition for the same tier replaces the first.
        TIERS.put(definition.getTier(), definition);
    }

    public static NightmareTierDefinition get(int tier) {
        return TIERS.get(tier);
    }

    public static Map<Integer, NightmareTierDefinition> all() {
        // Returns the backing HashMap itself, so callers can modify it. get returns null for any
        // tier that is not registered.
        return TIERS;
    }
}
