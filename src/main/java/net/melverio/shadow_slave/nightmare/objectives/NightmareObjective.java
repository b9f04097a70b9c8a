package net.melverio.shadow_slave.nightmare.objectives;

import java.util.Set;
import java.util.UUID;

import net.melverio.shadow_slave.nightmare.NightmareInstance;
import net.minecraft.network.chat.Component;

/**
 * Contract for nightmare objectives: tick advances state, onCreatureDeath and getKillTargets
 * default to doing nothing and an empty set, and isComplete and getStatusText report progress.
 */
public interface NightmareObjective {
    NightmareObjectiveType getType();

    void tick(NightmareInstance instance);

    default void onCreatureDeath(NightmareInstance instance, UUID creatureId) {
    }

    boolean isComplete();

    Component getStatusText();

    default Set<UUID> getKillTargets() {
        return Set.of();
    }
}
