// Stand-in of the host's API for this mod.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** The player's connection. There is no network: vanilla packets reach no client and are dropped. */
public class ServerGamePacketListenerImpl {
    public ServerGamePacketListenerImpl(ServerPlayer player) {
    }

    public void m_9829_(Packet<?> packet) {
    }
}
