/*
 * An empty client-to-server message whose arrival alone matters, since nothing is written or read.
 * On the server thread, the handler takes the sending player out of their Nightmare party through
 * NightmarePartyManager.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.function.Supplier;

import net.melverio.shadow_slave.handlers.NightmarePartyManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

// Sent when the party screen closes, so the player no longer counts as a member.
public class C2SLeaveNightmarePartyPacket {

    public C2SLeaveNightmarePartyPacket() {
    }

    public static void encode(C2SLeaveNightmarePartyPacket msg, FriendlyByteBuf buf) {
    }

    public static C2SLeaveNightmarePartyPacket decode(FriendlyByteBuf buf) {
        return new C2SLeaveNightmarePartyPacket();
    }

    public static void handle(C2SLeaveNightmarePartyPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // The work is queued so that party state changes only on the server's main thread. A
            // missing sender changes nothing.
            if (player == null) return;
            NightmarePartyManager.leave(player);
        });
        ctx.setPacketHandled(true);
    }
}
