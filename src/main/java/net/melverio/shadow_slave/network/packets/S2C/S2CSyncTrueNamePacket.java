/*
 * Tells the client the true name of one player, identified by UUID. encode writes the UUID and
 * then the name, decode reads them in that order, and handle stores the pair through
 * TrueNameDisplayHandler.setTrueName on the client's main thread.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.UUID;
import java.util.function.Supplier;

import net.melverio.shadow_slave.handlers.TrueNameDisplayHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: Player true name sync.
 */
public class S2CSyncTrueNamePacket {

    private final UUID playerUUID;
    private final String trueName;

    public S2CSyncTrueNamePacket(UUID playerUUID, String trueName) {
        this.playerUUID = playerUUID;
        // A null name is replaced with an empty string, so encode never has to write null.
        this.trueName = trueName != null ? trueName : "";
    }

    // ── Serialization ─────────────────────────────────────────────────────

    public static void encode(S2CSyncTrueNamePacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.playerUUID);
        buf.m_130070_(pkt.trueName);
    }

    public static S2CSyncTrueNamePacket decode(FriendlyByteBuf buf) {
        UUID uuid = buf.m_130259_();
        String trueName = buf.m_130277_();
        return new S2CSyncTrueNamePacket(uuid, trueName);
    }

    // ── Handler ───────────────────────────────────────────────────────────

    public static void handle(S2CSyncTrueNamePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The setter runs as enqueued work on the main thread, and the packet is marked handled
        // right after it is queued.
        ctx.get().enqueueWork(() ->
                TrueNameDisplayHandler.setTrueName(pkt.playerUUID, pkt.trueName));
        ctx.get().setPacketHandled(true);
    }
}
