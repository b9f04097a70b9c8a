/*
 * Tells the client to play a custom transformation animation for one player, identified by UUID,
 * using an integer animation id. The static encode and decode methods move the two fields in the
 * same order. handle then queues TransformationAnimations.dispatchCustom onto the main thread
 * instead of running it where the packet arrives.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.UUID;
import java.util.function.Supplier;

import net.melverio.shadow_slave.transformation.TransformationAnimations;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CPlayTransformationCustomAnimationPacket {

    private final UUID playerUUID;
    private final int customId;

    public S2CPlayTransformationCustomAnimationPacket(UUID playerUUID, int customId) {
        this.playerUUID = playerUUID;
        this.customId   = customId;
    }

    /**
     * The UUID is written first and the id second, and decode reads them back in that order, so
     * adding a field means changing both methods together.
     */
    public static void encode(S2CPlayTransformationCustomAnimationPacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.playerUUID);
        buf.m_130130_(pkt.customId);
    }

    public static S2CPlayTransformationCustomAnimationPacket decode(FriendlyByteBuf buf) {
        UUID  uuid     = buf.m_130259_();
        int   customId = buf.m_130242_();
        return new S2CPlayTransformationCustomAnimationPacket(uuid, customId);
    }

    public static void handle(S2CPlayTransformationCustomAnimationPacket pkt,
                              Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // enqueueWork defers the dispatch to the main thread. The packet is marked handled right
        // after, without waiting for the queued work to run.
        ctx.enqueueWork(() ->
                TransformationAnimations.dispatchCustom(pkt.playerUUID, pkt.customId));
        ctx.setPacketHandled(true);
    }
}
