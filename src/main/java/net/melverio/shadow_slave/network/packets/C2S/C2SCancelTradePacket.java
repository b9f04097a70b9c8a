package net.melverio.shadow_slave.network.packets.C2S;

import java.util.function.Supplier;

import net.melverio.shadow_slave.trade.TradeManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

// Sent when the trade screen closes, so the server ends the session for both traders.
public class C2SCancelTradePacket {

    public C2SCancelTradePacket() {
    }

    public static void encode(C2SCancelTradePacket msg, FriendlyByteBuf buf) {
    }

    public static C2SCancelTradePacket decode(FriendlyByteBuf buf) {
        return new C2SCancelTradePacket();
    }

    public static void handle(C2SCancelTradePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            // A null reason lets TradeManager name the cancelling player.
            TradeManager.cancelTrade(player, null);
        });
        ctx.setPacketHandled(true);
    }
}
