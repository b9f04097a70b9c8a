/*
 * Asks the server to dismiss one echo, named by its template id, for the sending player. The id is
 * the only payload, and EchoHandler.dismissEcho does the work on the server's main thread.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.UUID;
import java.util.function.Supplier;

import net.melverio.shadow_slave.handlers.EchoHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SDismissEchoPacket {
    private final UUID templateId;

    public C2SDismissEchoPacket(UUID templateId) {
        this.templateId = templateId;
    }

    public static void encode(C2SDismissEchoPacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.templateId);
    }

    public static C2SDismissEchoPacket decode(FriendlyByteBuf buf) {
        return new C2SDismissEchoPacket(buf.m_130259_());
    }

    public static void handle(C2SDismissEchoPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // Without a sender there is no player to act for, so the request is dropped.
            if (player == null) return;
            EchoHandler.dismissEcho(player, pkt.templateId);
        });
        ctx.setPacketHandled(true);
    }
}
