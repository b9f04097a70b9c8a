// Stand-in of the host's API for this mod.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

/**
 * Not part of Forge: this host runs the client and the server in one process, with one client.
 * The launcher sets here the server player that stands for that client, so that a packet the
 * client sends has a sender and a packet sent to that player reaches the client.
 */
public final class LocalConnection {
    private static volatile ServerPlayer player;

    private LocalConnection() {
    }

    public static ServerPlayer getPlayer() {
        return player;
    }

    public static void setPlayer(ServerPlayer serverPlayer) {
        player = serverPlayer;
    }
}
