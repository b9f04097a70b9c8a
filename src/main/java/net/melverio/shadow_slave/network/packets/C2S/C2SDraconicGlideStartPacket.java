/*
 * An empty client-to-server message: encode writes nothing and decode builds a fresh instance, so
 * only its arrival carries meaning. The handler queues a glide attempt for the sending player and
 * leaves the decision to DraconicFlightAbility.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.function.Supplier;

import net.melverio.shadow_slave.skills.content.dragon.DraconicFlightAbility;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

// Sent on a mid-air jump; the server decides whether the wings allow gliding.
public class C2SDraconicGlideStartPacket {

    public C2SDraconicGlideStartPacket() {
    }

    public static void encode(C2SDraconicGlideStartPacket msg, FriendlyByteBuf buf) {
    }

    public static C2SDraconicGlideStartPacket decode(FriendlyByteBuf buf) {
        return new C2SDraconicGlideStartPacket();
    }

    public static void handle(C2SDraconicGlideStartPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The work is queued onto the server's main thread rather than run on the network thread.
        // A packet without a server-side sender ends the work before any ability code runs.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            DraconicFlightAbility.tryStartGlide(player);
        });
        ctx.setPacketHandled(true);
    }
}
