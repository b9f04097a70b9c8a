/*
 * Sends an on/off state and a status line for the nightmare objective from server to client as a
 * boolean followed by a string. handle stores both through NightmareObjectiveOverlay.setState on
 * the game thread.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.function.Supplier;

import net.melverio.shadow_slave.client.overlay.NightmareObjectiveOverlay;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CSyncNightmareObjectivePacket {
    private final boolean active;
    private final String statusText;

    public S2CSyncNightmareObjectivePacket(boolean active, String statusText) {
        this.active     = active;
        // A null status becomes the empty string, so encode always has a string to write and the
        // overlay never gets null from this packet.
        this.statusText = statusText != null ? statusText : "";
    }

    public static void encode(S2CSyncNightmareObjectivePacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.active);
        buf.m_130070_(pkt.statusText);
    }

    public static S2CSyncNightmareObjectivePacket decode(FriendlyByteBuf buf) {
        boolean active     = buf.readBoolean();
        String  statusText = buf.m_130277_();
        return new S2CSyncNightmareObjectivePacket(active, statusText);
    }

    public static void handle(S2CSyncNightmareObjectivePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> NightmareObjectiveOverlay.setState(pkt.active, pkt.statusText));
        ctx.get().setPacketHandled(true);
    }
}
