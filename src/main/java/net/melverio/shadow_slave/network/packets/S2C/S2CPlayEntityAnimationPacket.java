/*
 * Asks the client to play a named animation on a named controller of the entity with the given id.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CPlayEntityAnimationPacket {

    public final int entityId;
    public final String controllerName;
    public final String animationName;

    public S2CPlayEntityAnimationPacket(int entityId, String controllerName, String animationName) {
        this.entityId = entityId;
        this.controllerName = controllerName;
        this.animationName = animationName;
    }

    public static void encode(S2CPlayEntityAnimationPacket pkt, FriendlyByteBuf buf) {
        // Fields go out as the int id, the controller name, then the animation name. Decode reads
        // them in the same order, so any new field must go in the same position on both sides.
        buf.writeInt(pkt.entityId);
        buf.m_130070_(pkt.controllerName);
        buf.m_130070_(pkt.animationName);
    }

    public static S2CPlayEntityAnimationPacket decode(FriendlyByteBuf buf) {
        int entityId = buf.readInt();
        String controllerName = buf.m_130277_();
        String animationName = buf.m_130277_();
        return new S2CPlayEntityAnimationPacket(entityId, controllerName, animationName);
    }

    /**
     * The whole packet, not separate fields, is handed to the client handler, queued for the
     * client's main thread.
     */
    public static void handle(S2CPlayEntityAnimationPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ClientPacketHandlers.playEntityAnimation(pkt);
        });
        ctx.setPacketHandled(true);
    }
}
