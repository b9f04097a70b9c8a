/*
 * Sets whether one player, identified by UUID, is concealed. encode writes the UUID and then a
 * boolean, and decode reads them in that order. handle calls ConcealingHandler.setConcealed with
 * both values on the main thread.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.UUID;
import java.util.function.Supplier;

import net.melverio.shadow_slave.handlers.ConcealingHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CSyncConcealingPacket {

    private final UUID playerUUID;
    private final boolean active;

    public S2CSyncConcealingPacket(UUID playerUUID, boolean active) {
        this.playerUUID = playerUUID;
        this.active     = active;
    }

    /**
     * Field order here must match the reads in decode: UUID first, flag second.
     */
    public static void encode(S2CSyncConcealingPacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.playerUUID);
        buf.writeBoolean(pkt.active);
    }

    public static S2CSyncConcealingPacket decode(FriendlyByteBuf buf) {
        UUID    uuid    = buf.m_130259_();
        boolean active  = buf.readBoolean();
        return new S2CSyncConcealingPacket(uuid, active);
    }

    public static void handle(S2CSyncConcealingPacket pkt,
                              Supplier<NetworkEvent.Context> ctx) {
        // Deferred with enqueueWork so the concealment state changes on the main thread. The
        // packet is marked handled without waiting for that to happen.
        ctx.get().enqueueWork(() ->
                ConcealingHandler.setConcealed(pkt.playerUUID, pkt.active)
        );
        ctx.get().setPacketHandled(true);
    }
}
