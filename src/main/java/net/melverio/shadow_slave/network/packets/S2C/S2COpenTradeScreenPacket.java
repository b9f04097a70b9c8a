/*
 * Tells the client to open a trade screen with another player, identified by UUID and display
 * name.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.UUID;
import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2COpenTradeScreenPacket {
    public final UUID otherPlayerId;
    public final String otherPlayerName;

    public S2COpenTradeScreenPacket(UUID otherPlayerId, String otherPlayerName) {
        this.otherPlayerId = otherPlayerId;
        this.otherPlayerName = otherPlayerName;
    }

    public static void encode(S2COpenTradeScreenPacket msg, FriendlyByteBuf buf) {
        // The UUID is written before the name. Decode reads them inside one constructor call, and
        // Java evaluates arguments left to right, so the read order there matches.
        buf.m_130077_(msg.otherPlayerId);
        buf.m_130070_(msg.otherPlayerName);
    }

    public static S2COpenTradeScreenPacket decode(FriendlyByteBuf buf) {
        return new S2COpenTradeScreenPacket(buf.m_130259_(), buf.m_130277_());
    }

    public static void handle(S2COpenTradeScreenPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> ClientPacketHandlers.openTradeScreen(msg.otherPlayerId, msg.otherPlayerName));
        ctx.setPacketHandled(true);
    }
}
