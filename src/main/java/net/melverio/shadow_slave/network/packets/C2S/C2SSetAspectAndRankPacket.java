/*
 * Lets a client pick an element by id and starts that player's personal nightmare instance with
 * it, resolving the id on the server thread and ignoring the request when the sender or element is
 * missing.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.function.Supplier;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.handlers.NightmareInstanceHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SSetAspectAndRankPacket {
    /**
     * Raw id string, turned into an Element only on the server.
     */
    private final String elementId;

    public C2SSetAspectAndRankPacket(String elementId) {
        this.elementId = elementId;
    }

    public static void encode(C2SSetAspectAndRankPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.elementId);
    }

    public static C2SSetAspectAndRankPacket decode(FriendlyByteBuf buf) {
        return new C2SSetAspectAndRankPacket(buf.m_130277_());
    }

    public static void handle(C2SSetAspectAndRankPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            Element element = Element.byId(msg.elementId);
            // An unknown id from the client resolves to null and is dropped without any message,
            // so no instance begins.
            if (element == null) return;

            NightmareInstanceHandler.beginPersonalInstanceWithElement(player, element);
        });
        ctx.setPacketHandled(true);
    }
}
