/*
 * An empty client-to-server message, with nothing written or read. On the server thread, the
 * handler asks NightmarePartyManager to start the Nightmare for the sender's party, and the
 * manager decides whether that is allowed.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.function.Supplier;

import net.melverio.shadow_slave.handlers.NightmarePartyManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

// Sent by the party screen's enter button; any member may start the Nightmare.
public class C2SStartNightmarePartyPacket {

    public C2SStartNightmarePartyPacket() {
    }

    public static void encode(C2SStartNightmarePartyPacket msg, FriendlyByteBuf buf) {
    }

    public static C2SStartNightmarePartyPacket decode(FriendlyByteBuf buf) {
        return new C2SStartNightmarePartyPacket();
    }

    public static void handle(C2SStartNightmarePartyPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // The work is queued, so the start runs on the main thread. A missing sender starts
            // nothing.
            if (player == null) return;
            NightmarePartyManager.start(player);
        });
        ctx.setPacketHandled(true);
    }
}
