/*
 * Sends a gateway's claimed flag and its owner's name from server to client. decode reads the
 * boolean and then the string in the order encode writes them, and handle defers
 * ClientPacketHandlers.syncGatewayScreen to the game thread.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CSyncGatewayScreenPacket {
    public final boolean claimed;
    public final String ownerName;

    public S2CSyncGatewayScreenPacket(boolean claimed, String ownerName) {
        this.claimed = claimed;
        this.ownerName = ownerName;
    }

    public static void encode(S2CSyncGatewayScreenPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.claimed);
        // The name is written whatever claimed holds, so a decoded packet always carries a string
        // here.
        buf.m_130070_(msg.ownerName);
    }

    public static S2CSyncGatewayScreenPacket decode(FriendlyByteBuf buf) {
        return new S2CSyncGatewayScreenPacket(buf.readBoolean(), buf.m_130277_());
    }

    public static void handle(S2CSyncGatewayScreenPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> ClientPacketHandlers.syncGatewayScreen(msg));
        ctx.setPacketHandled(true);
    }
}
