/*
 * Asks the client to show a loading screen with one line of flavor text. encode writes the string,
 * decode reads it into a new packet, and handle passes that packet to
 * ClientPacketHandlers.showLoadingScreen on the main thread.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CShowLoadingScreenPacket {

    public final String flavorText;

    public S2CShowLoadingScreenPacket(String flavorText) {
        this.flavorText = flavorText;
    }

    public static void encode(S2CShowLoadingScreenPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.flavorText);
    }

    public static S2CShowLoadingScreenPacket decode(FriendlyByteBuf buf) {
        return new S2CShowLoadingScreenPacket(buf.m_130277_());
    }

    public static void handle(S2CShowLoadingScreenPacket msg,
                              Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The screen change is queued onto the main thread, and setPacketHandled follows at once
        // without waiting for it.
        ctx.enqueueWork(() -> ClientPacketHandlers.showLoadingScreen(msg));
        ctx.setPacketHandled(true);
    }
}
