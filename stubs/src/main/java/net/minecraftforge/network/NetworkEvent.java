// Stand-in of the host's API for this mod.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        // The player who sent a packet to the server; null for a packet the client receives.
        public ServerPlayer getSender() {
            return sender;
        }

        // Packets are handled on the one main thread here, so the work runs at once.
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            runnable.run();
            return CompletableFuture.completedFuture(null);
        }

        // Nothing waits for the answer here: a packet is handled before its send returns.
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
