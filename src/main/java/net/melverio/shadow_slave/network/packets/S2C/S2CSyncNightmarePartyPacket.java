/*
 * Sends a list of member names from server to client as an int count followed by each name as a
 * string, and decode rebuilds the list in the same order. handle passes it to
 * ClientPacketHandlers.syncNightmareParty on the game thread.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CSyncNightmarePartyPacket {
    public final List<String> memberNames;

    public S2CSyncNightmarePartyPacket(List<String> memberNames) {
        // The list is stored without copying; decode always supplies a fresh ArrayList of its own.
        this.memberNames = memberNames;
    }

    public static void encode(S2CSyncNightmarePartyPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.memberNames.size());
        for (String n : msg.memberNames) buf.m_130070_(n);
    }

    public static S2CSyncNightmarePartyPacket decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        List<String> names = new ArrayList<>();
        // Names come back in the order they were written, so whatever order the sender used is
        // kept on the client.
        for (int i = 0; i < size; i++) names.add(buf.m_130277_());
        return new S2CSyncNightmarePartyPacket(names);
    }

    public static void handle(S2CSyncNightmarePartyPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> ClientPacketHandlers.syncNightmareParty(msg));
        ctx.setPacketHandled(true);
    }
}
