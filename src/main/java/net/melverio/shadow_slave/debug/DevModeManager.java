/*
 * Holds, in memory, the set of player UUIDs with developer mode on. setDevMode adds or removes an
 * id, and isDevMode checks whether the set contains it.
 */
package net.melverio.shadow_slave.debug;

import java.util.HashSet;
import java.util.UUID;

public class DevModeManager {
    private static final HashSet<UUID> devEnabledPlayers = new HashSet<>();

    /**
     * Adding an id twice, or removing one that is absent, leaves the set unchanged.
     */
    public static void setDevMode(UUID playerId, boolean enabled) {
        if (enabled) {
            devEnabledPlayers.add(playerId);
        } else {
            devEnabledPlayers.remove(playerId);
        }
    }

    public static boolean isDevMode(UUID playerId) {
        return devEnabledPlayers.contains(playerId);
    }
}
