/*
 * Asks the server to summon an echo identified by a template UUID: the handler passes the sending
 * player and the UUID to EchoHandler.summonEcho on the server thread, and does nothing when there
 * is no sender.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.UUID;
import java.util.function.Supplier;

import net.melverio.shadow_slave.handlers.EchoHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SSummonEchoPacket {

    /**
     * The packet's only payload, so any check that the player may use this template rests with
     * EchoHandler.
     */
    private final UUID templateId;

    public C2SSummonEchoPacket(UUID templateId) {
        this.templateId = templateId;
    }

    public static void encode(C2SSummonEchoPacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.templateId);
    }

    public static C2SSummonEchoPacket decode(FriendlyByteBuf buf) {
        return new C2SSummonEchoPacket(buf.m_130259_());
    }

    public static void handle(C2SSummonEchoPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            EchoHandler.summonEcho(player, pkt.templateId);
        });
        ctx.setPacketHandled(true);
    }
}
