/*
 * Tells the client which entity type a player is transformed into, or, with a null type id, that
 * there is none. encode writes the player UUID, a presence flag, and then the type id only when it
 * is present; decode mirrors that. handle passes the packet to
 * ClientPacketHandlers.syncPlayerTransformation on the game thread.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public class S2CSyncPlayerTransformationPacket {
    public final UUID playerId;
    @Nullable
    public final ResourceLocation entityTypeId;

    public S2CSyncPlayerTransformationPacket(UUID playerId, @Nullable ResourceLocation entityTypeId) {
        this.playerId = playerId;
        this.entityTypeId = entityTypeId;
    }

    public static void encode(S2CSyncPlayerTransformationPacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.playerId);
        // The flag lets null cross the wire; for example, a packet with a null id sends the UUID
        // followed by false and nothing more.
        buf.writeBoolean(pkt.entityTypeId != null);
        if (pkt.entityTypeId != null) buf.m_130085_(pkt.entityTypeId);
    }

    public static S2CSyncPlayerTransformationPacket decode(FriendlyByteBuf buf) {
        UUID playerId = buf.m_130259_();
        // The flag must be read before the id; when it is false no id bytes follow and typeId
        // stays null.
        ResourceLocation typeId = buf.readBoolean() ? buf.m_130281_() : null;
        return new S2CSyncPlayerTransformationPacket(playerId, typeId);
    }

    public static void handle(S2CSyncPlayerTransformationPacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> ClientPacketHandlers.syncPlayerTransformation(pkt));
        ctx.setPacketHandled(true);
    }
}
