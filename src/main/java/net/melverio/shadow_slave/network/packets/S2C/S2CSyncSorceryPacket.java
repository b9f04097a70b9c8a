/*
 * Sends the discovered enchantment ids as an int count followed by each id as a string. handle
 * passes the rebuilt list to ClientPacketHandlers.syncSorcery on the game thread.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CSyncSorceryPacket {
    public final List<String> discoveredEnchantmentIds;

    public S2CSyncSorceryPacket(List<String> discoveredEnchantmentIds) {
        // The list reference is kept as passed; decode hands in a fresh ArrayList, so decoded
        // packets own their list.
        this.discoveredEnchantmentIds = discoveredEnchantmentIds;
    }

    public static void encode(S2CSyncSorceryPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.discoveredEnchantmentIds.size());
        for (String id : packet.discoveredEnchantmentIds) {
            buf.m_130070_(id);
        }
    }

    public static S2CSyncSorceryPacket decode(FriendlyByteBuf buf) {
        // Count and ids are read in the same order encode writes them; a size of zero gives an
        // empty list.
        int size = buf.readInt();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ids.add(buf.m_130277_());
        }
        return new S2CSyncSorceryPacket(ids);
    }

    public static void handle(S2CSyncSorceryPacket packet, Supplier<NetworkEvent.Context> ctxSup) {
        ctxSup.get().enqueueWork(() -> ClientPacketHandlers.syncSorcery(packet));
        ctxSup.get().setPacketHandled(true);
    }
}
