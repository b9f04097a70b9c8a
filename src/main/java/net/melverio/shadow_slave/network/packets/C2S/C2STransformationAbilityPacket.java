/*
 * An empty client-to-server message, with nothing written or read. On the server thread, the
 * handler asks TransformationHandler to fire the ability of the sender's current form, leaving the
 * checks and costs to that handler.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.function.Supplier;

import net.melverio.shadow_slave.handlers.TransformationHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

// Fires the armed ability of the player's current transformation.
public class C2STransformationAbilityPacket {

    public C2STransformationAbilityPacket() {
    }

    public static void encode(C2STransformationAbilityPacket msg, FriendlyByteBuf buf) {
    }

    public static C2STransformationAbilityPacket decode(FriendlyByteBuf buf) {
        return new C2STransformationAbilityPacket();
    }

    public static void handle(C2STransformationAbilityPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            // The work is queued onto the main thread. A missing sender fires nothing.
            TransformationHandler.activateAbility(player);
        });
        ctx.setPacketHandled(true);
    }
}
