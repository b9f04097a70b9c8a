/*
 * Signals the client to open the aspect screen. The packet carries no payload.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2COpenAspectScreenPacket {

    public S2COpenAspectScreenPacket() {
    }

    /**
     * Nothing is written, matching decode, which reads nothing and just builds a new instance, so
     * the two must change together.
     */
    public static void encode(S2COpenAspectScreenPacket msg, FriendlyByteBuf buf) {
    }

    public static S2COpenAspectScreenPacket decode(FriendlyByteBuf buf) {
        return new S2COpenAspectScreenPacket();
    }

    public static void handle(S2COpenAspectScreenPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(ClientPacketHandlers::openAspectScreen);
        ctx.setPacketHandled(true);
    }
}
