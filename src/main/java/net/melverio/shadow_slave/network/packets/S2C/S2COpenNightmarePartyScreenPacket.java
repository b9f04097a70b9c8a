/*
 * Tells the client to open the nightmare party screen for a given tier, which is sent as a full
 * four-byte int.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2COpenNightmarePartyScreenPacket {
    public final int tier;

    public S2COpenNightmarePartyScreenPacket(int tier) {
        this.tier = tier;
    }

    public static void encode(S2COpenNightmarePartyScreenPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.tier);
    }

    public static S2COpenNightmarePartyScreenPacket decode(FriendlyByteBuf buf) {
        return new S2COpenNightmarePartyScreenPacket(buf.readInt());
    }

    /**
     * The tier goes to the client handler unchanged, so any int value that was encoded reaches it.
     */
    public static void handle(S2COpenNightmarePartyScreenPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ClientPacketHandlers.openNightmarePartyScreen(msg.tier);
        });
        ctx.setPacketHandled(true);
    }
}
