/*
 * Encodes the list as an int count followed by each UUID, and decode rebuilds it in that order.
 * handle passes the rebuilt packet to ClientPacketHandlers.syncGlowingEntities on the game thread.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client packet carrying the UUIDs of glowing entities.
 */
public class S2CSyncGlowingEntitiesPacket {
    public final List<UUID> glowingEntityUUIDs;

    public S2CSyncGlowingEntitiesPacket(List<UUID> glowingEntityUUIDs) {
        // The caller's list is stored as is, not copied, so changes to it before encoding show up
        // in the bytes sent.
        this.glowingEntityUUIDs = glowingEntityUUIDs;
    }

    public static void encode(S2CSyncGlowingEntitiesPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.glowingEntityUUIDs.size());
        for (UUID uuid : pkt.glowingEntityUUIDs) buf.m_130077_(uuid);
    }

    public static S2CSyncGlowingEntitiesPacket decode(FriendlyByteBuf buf) {
        // A count of zero yields an empty list, which still reaches the client handler.
        int size = buf.readInt();
        List<UUID> uuids = new ArrayList<>();
        for (int i = 0; i < size; i++) uuids.add(buf.m_130259_());
        return new S2CSyncGlowingEntitiesPacket(uuids);
    }

    public static void handle(S2CSyncGlowingEntitiesPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // setPacketHandled runs immediately, while the enqueued work runs later on the game
        // thread.
        ctx.get().enqueueWork(() -> ClientPacketHandlers.syncGlowingEntities(pkt));
        ctx.get().setPacketHandled(true);
    }
}
