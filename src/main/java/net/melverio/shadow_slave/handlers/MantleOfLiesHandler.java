/*
 * Tracks which players have the mantle active on the server and mirrors that state on the client.
 * On the server, each player's tick needs beginTick, then any number of markActive calls, then
 * endTick. endTick compares the result with the previous tick and tells tracking clients only on a
 * change. It also resends every 40 ticks while active. setMantled fills a separate client-side set
 * that isMantled reads.
 */
package net.melverio.shadow_slave.handlers;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncMantleOfLiesPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class MantleOfLiesHandler {
    private static final Set<UUID> pendingThisTick = new HashSet<>();
    private static final Set<UUID> activeLastTick = new HashSet<>();

    // Client-side: players currently shown as mantled
    private static final Set<UUID> clientMantledPlayers = new HashSet<>();

    public static void beginTick(ServerPlayer player) {
        // Clears last tick's mark, so the player counts as active only if markActive runs again
        // this tick.
        pendingThisTick.remove(player.m_20148_());
    }

    public static void markActive(ServerPlayer player) {
        pendingThisTick.add(player.m_20148_());
    }

    public static void endTick(ServerPlayer player) {
        UUID id = player.m_20148_();
        boolean wasActive = activeLastTick.contains(id);
        boolean isActive = pendingThisTick.contains(id);

        // Example: active on both ticks with f_19797_ = 80 resends true; at 81 nothing is sent.
        if (isActive == wasActive) {
            // No edge event — heartbeat in case a new tracker appeared without one
            if (isActive && player.f_19797_ % 40 == 0) {
                DawnNetwork.sendToTracking(new S2CSyncMantleOfLiesPacket(id, true), player);
            }
            return;
        }

        // activeLastTick changes only on an edge, which keeps the next comparison accurate.
        if (isActive) activeLastTick.add(id);
        else activeLastTick.remove(id);

        DawnNetwork.sendToTracking(new S2CSyncMantleOfLiesPacket(id, isActive), player);
    }

    // ---- Client-side state ----

    public static void setMantled(UUID uuid, boolean mantled) {
        if (mantled) clientMantledPlayers.add(uuid);
        else clientMantledPlayers.remove(uuid);
    }

    public static boolean isMantled(UUID uuid) {
        return clientMantledPlayers.contains(uuid);
    }

    public static void clearAll() {
        // Clears only the client set; the two server-side sets keep their entries.
        clientMantledPlayers.clear();
    }

    public static Component hiddenName() {
        return Component.m_237113_("???????").m_130944_(ChatFormatting.OBFUSCATED, ChatFormatting.DARK_GRAY);
    }
}
