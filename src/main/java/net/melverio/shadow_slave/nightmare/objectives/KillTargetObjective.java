package net.melverio.shadow_slave.nightmare.objectives;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.melverio.shadow_slave.nightmare.NightmareInstance;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Counts down a fixed set of creature UUIDs: the constructor copies the given set, each
 * onCreatureDeath removes one id, and the objective is complete as soon as the copy is empty,
 * which holds from the start when no targets are given. tick does nothing, so only death callbacks
 * move progress.
 */
public class KillTargetObjective implements NightmareObjective {

    private final Set<UUID> remaining;
    /**
     * Read-only view of remaining, handed out by getKillTargets; it reflects later removals
     * instead of freezing the starting set.
     */
    private final Set<UUID> remainingView;
    private final int totalCount;

    public KillTargetObjective(Set<UUID> targetCreatureIds) {
        this.remaining = new HashSet<>(targetCreatureIds);
        this.remainingView = Collections.unmodifiableSet(remaining);
        this.totalCount = targetCreatureIds.size();
    }

    @Override
    public NightmareObjectiveType getType() {
        return NightmareObjectiveType.KILL_TARGET;
    }

    @Override
    public void tick(NightmareInstance instance) {
    }

    @Override
    public void onCreatureDeath(NightmareInstance instance, UUID creatureId) {
        remaining.remove(creatureId);
    }

    @Override
    public boolean isComplete() {
        return remaining.isEmpty();
    }

    @Override
    public Component getStatusText() {
        // Example: 5 targets with 2 still remaining shows (3/5); ids not in the set leave the
        // count as it was.
        int killed = totalCount - remaining.size();
        return Component.m_237113_("Slay the Nightmare's creatures (" + killed + "/" + totalCount + ")")
                .m_130940_(ChatFormatting.RED);
    }

    @Override
    public Set<UUID> getKillTargets() {
        return remainingView;
    }
}
