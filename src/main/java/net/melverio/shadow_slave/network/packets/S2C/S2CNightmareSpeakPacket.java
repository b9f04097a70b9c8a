/*
 * Sends a line of text for the client to show through the nightmare spell overlay.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.function.Supplier;

import net.melverio.shadow_slave.client.overlay.NightmareSpellOverlay;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CNightmareSpeakPacket {
    private final String message;

    public S2CNightmareSpeakPacket(String message) {
        // Null becomes an empty string here, so encode always has a string to write and the
        // overlay never receives null. Decode also goes through this constructor.
        this.message = message != null ? message : "";
    }

    public static void encode(S2CNightmareSpeakPacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.message);
    }

    public static S2CNightmareSpeakPacket decode(FriendlyByteBuf buf) {
        return new S2CNightmareSpeakPacket(buf.m_130277_());
    }

    public static void handle(S2CNightmareSpeakPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> NightmareSpellOverlay.show(pkt.message));
        ctx.get().setPacketHandled(true);
    }
}
