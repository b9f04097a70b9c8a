/*
 * Tracks which players are concealed, with bookkeeping on the sending side and a separate set fed
 * by incoming sync packets. Each tick a caller runs beginTick, then markActive while concealment
 * applies, then endTick. endTick compares the result with the previous tick and sends
 * S2CSyncConcealingPacket to trackers when the state changes, and every 40 ticks while it stays
 * active. setConcealed, isConcealed and clearAll manage the packet-fed set, and hiddenName
 * supplies the gray "Concealed" label.
 */
package net.melverio.shadow_slave.handlers;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncConcealingPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ConcealingHandler {
    /**
     * pendingThisTick collects this tick's markActive calls, and activeLastTick holds the state
     * last announced. The calls must come in beginTick, markActive, endTick order for each player
     * each tick.
     */
    private static final Set<UUID> pendingThisTick = new HashSet<>();
    private static final Set<UUID> activeLastTick = new HashSet<>();

    /**
     * This set is written only through setConcealed and is separate from the two tick sets;
     * clearAll empties this set alone.
     */
    private static final Set<UUID> clientConcealedPlayers = new HashSet<>();

    public static void beginTick(ServerPlayer player) {
        // Clearing the mark first means a player stays active only if markActive runs again this
        // tick. Skipping beginTick would keep a stale mark alive.
        pendingThisTick.remove(player.m_20148_());
    }

    public static void markActive(ServerPlayer player) {
        pendingThisTick.add(player.m_20148_());
    }

    public static void endTick(ServerPlayer player) {
        UUID id = player.m_20148_();
        boolean wasActive = activeLastTick.contains(id);
        boolean isActive = pendingThisTick.contains(id);

        if (isActive == wasActive) {
            // Periodically re-sync an ongoing concealment to trackers
            if (isActive && player.f_19797_ % 40 == 0) {
                DawnNetwork.sendToTracking(new S2CSyncConcealingPacket(id, true), player);
            }
            return;
        }
        
        // activeLastTick is updated before sending, so the next tick compares against the new
        // state and each change produces one packet.
        if (isActive) activeLastTick.add(id);
        else activeLastTick.remove(id);

        DawnNetwork.sendToTracking(new S2CSyncConcealingPacket(id, isActive), player);
    }

    public static void setConcealed(UUID uuid, boolean concealed) {
        if (concealed) {
            clientConcealedPlayers.add(uuid);
        } else {
            clientConcealedPlayers.remove(uuid);
        }
    }

    public static boolean isConcealed(UUID uuid) {
        return clientConcealedPlayers.contains(uuid);
    }

    public static void clearAll() {
        clientConcealedPlayers.clear();
    }

    public static Component hiddenName() {
        return Component.m_237113_("Concealed").m_130940_(ChatFormatting.GRAY);
    }
}
