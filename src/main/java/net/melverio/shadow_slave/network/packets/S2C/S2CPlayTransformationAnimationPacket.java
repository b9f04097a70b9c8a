/*
 * Tells the client to pass an event byte to the proxy entity that
 * TransformationPlayerRenderHandler keeps for a player's UUID.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.UUID;
import java.util.function.Supplier;

import net.melverio.shadow_slave.client.renderer.TransformationPlayerRenderHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;

public class S2CPlayTransformationAnimationPacket {
    private final UUID playerUUID;
    /**
     * The event id is sent as one byte and passed unchanged to the proxy entity.
     */
    private final byte eventId;

    public S2CPlayTransformationAnimationPacket(UUID playerUUID, byte eventId) {
        this.playerUUID = playerUUID;
        this.eventId = eventId;
    }

    public static void encode(S2CPlayTransformationAnimationPacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.playerUUID);
        buf.writeByte(pkt.eventId);
    }

    public static S2CPlayTransformationAnimationPacket decode(FriendlyByteBuf buf) {
        UUID uuid = buf.m_130259_();
        byte eventId = buf.readByte();
        return new S2CPlayTransformationAnimationPacket(uuid, eventId);
    }

    public static void handle(S2CPlayTransformationAnimationPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            // When the render handler has no proxy for this UUID, the event is dropped rather than
            // queued or retried.
            LivingEntity proxy = TransformationPlayerRenderHandler.getProxy(pkt.playerUUID);
            if (proxy != null) {
                proxy.m_7822_(pkt.eventId);
            }
        });
        ctx.setPacketHandled(true);
    }
}
