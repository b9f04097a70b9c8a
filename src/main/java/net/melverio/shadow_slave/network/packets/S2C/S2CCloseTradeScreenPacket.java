/*
 * Tells the client to close its trade screen, handing the client handler an optional reason text
 * that may be null.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CCloseTradeScreenPacket {
    public final String reasonMessage;

    public S2CCloseTradeScreenPacket(String reasonMessage) {
        this.reasonMessage = reasonMessage;
    }

    public static void encode(S2CCloseTradeScreenPacket msg, FriendlyByteBuf buf) {
        // The boolean flag marks whether a reason follows. Decode reads the string only when the
        // flag is true, so a null reason arrives as null rather than as text.
        buf.writeBoolean(msg.reasonMessage != null);
        if (msg.reasonMessage != null) buf.m_130070_(msg.reasonMessage);
    }

    public static S2CCloseTradeScreenPacket decode(FriendlyByteBuf buf) {
        String reason = buf.readBoolean() ? buf.m_130277_() : null;
        return new S2CCloseTradeScreenPacket(reason);
    }

    public static void handle(S2CCloseTradeScreenPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Closing is queued for the client main thread, and the packet is marked handled at once.
        ctx.enqueueWork(() -> ClientPacketHandlers.closeTradeScreen(msg.reasonMessage));
        ctx.setPacketHandled(true);
    }
}
