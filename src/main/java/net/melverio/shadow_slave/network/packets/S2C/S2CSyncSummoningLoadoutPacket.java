/*
 * Sends the summoning loadout from server to client as a map from slot number to SummonableRef.
 * Each entry goes out as an int slot, a byte holding the ref type's ordinal, and the ref's UUID.
 * decode rebuilds the map, and handle passes it to ClientPacketHandlers.syncSummoningLoadout on
 * the game thread.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.melverio.shadow_slave.capabilities.components.SummonableRef;
import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CSyncSummoningLoadoutPacket {
    public final Map<Integer, SummonableRef> slots;

    public S2CSyncSummoningLoadoutPacket(Map<Integer, SummonableRef> slots) {
        // The map is copied, so later edits to the caller's loadout do not change this packet.
        this.slots = new HashMap<>(slots);
    }

    public static void encode(S2CSyncSummoningLoadoutPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.slots.size());
        for (Map.Entry<Integer, SummonableRef> e : msg.slots.entrySet()) {
            buf.writeInt(e.getKey());
            // The type is sent as its enum ordinal in one byte, so both sides need the same order
            // of SummonableRef.Type constants; reordering them changes what a given byte means.
            buf.writeByte(e.getValue().type().ordinal());
            buf.m_130077_(e.getValue().refId());
        }
    }

    public static S2CSyncSummoningLoadoutPacket decode(FriendlyByteBuf buf) {
        int count = buf.readInt();
        Map<Integer, SummonableRef> slots = new HashMap<>();
        for (int i = 0; i < count; i++) {
            int slot = buf.readInt();
            // The byte indexes Type.values() directly; a value outside that array throws during
            // decode instead of yielding a ref.
            SummonableRef.Type type = SummonableRef.Type.values()[buf.readByte()];
            UUID id = buf.m_130259_();
            slots.put(slot, new SummonableRef(type, id));
        }
        return new S2CSyncSummoningLoadoutPacket(slots);
    }

    public static void handle(S2CSyncSummoningLoadoutPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> ClientPacketHandlers.syncSummoningLoadout(msg));
        ctx.setPacketHandled(true);
    }
}
