/*
 * Carries one ready flag from the client into the trade flow: the handler queues
 * TradeManager.setReady for the sending player on the server thread, and encode and decode move
 * the flag as a single boolean at the same position.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.function.Supplier;

import net.melverio.shadow_slave.trade.TradeManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SSetTradeReadyPacket {

    /**
     * Sent as given, so a client can report ready or not ready at any time; TradeManager decides
     * what each state means.
     */
    private final boolean ready;

    public C2SSetTradeReadyPacket(boolean ready) {
        this.ready = ready;
    }

    public static void encode(C2SSetTradeReadyPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.ready);
    }

    public static C2SSetTradeReadyPacket decode(FriendlyByteBuf buf) {
        return new C2SSetTradeReadyPacket(buf.readBoolean());
    }

    public static void handle(C2SSetTradeReadyPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            TradeManager.setReady(player, pkt.ready);
        });
        ctx.setPacketHandled(true);
    }
}
