/*
 * Carries a full snapshot of both sides of a trade to the client: two offer lists and two ready
 * flags. encode writes the lists and then the flags, and decode reads them back in that same
 * order. handle passes the result to ClientPacketHandlers.syncTradeSession on the client's main
 * thread. Each list goes out as a count followed by, for each entry, the ref type ordinal, the ref
 * id, the display stack and the label, so writeEntries and readEntries must stay in step field for
 * field.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.melverio.shadow_slave.capabilities.components.SummonableRef;
import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.melverio.shadow_slave.trade.TradeOfferEntry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: Full trade session state sync.
 */
public class S2CSyncTradeSessionPacket {

    /**
     * The lists and flags are stored as passed, without copying, so the list objects given to the
     * constructor are the ones that encode walks.
     */
    public final List<TradeOfferEntry> myOffer;
    public final List<TradeOfferEntry> theirOffer;
    public final boolean myReady;
    public final boolean theirReady;

    public S2CSyncTradeSessionPacket(List<TradeOfferEntry> myOffer,
                                      List<TradeOfferEntry> theirOffer,
                                      boolean myReady, boolean theirReady) {
        this.myOffer     = myOffer;
        this.theirOffer  = theirOffer;
        this.myReady     = myReady;
        this.theirReady  = theirReady;
    }

    /**
     * The order of these four writes fixes the wire layout, and decode reads in exactly this
     * order.
     */
    public static void encode(S2CSyncTradeSessionPacket msg, FriendlyByteBuf buf) {
        writeEntries(buf, msg.myOffer);
        writeEntries(buf, msg.theirOffer);
        buf.writeBoolean(msg.myReady);
        buf.writeBoolean(msg.theirReady);
    }

    public static S2CSyncTradeSessionPacket decode(FriendlyByteBuf buf) {
        List<TradeOfferEntry> myOffer    = readEntries(buf);
        List<TradeOfferEntry> theirOffer = readEntries(buf);
        boolean myReady    = buf.readBoolean();
        boolean theirReady = buf.readBoolean();
        return new S2CSyncTradeSessionPacket(myOffer, theirOffer, myReady, theirReady);
    }

    private static void writeEntries(FriendlyByteBuf buf, List<TradeOfferEntry> entries) {
        buf.writeInt(entries.size());
        for (TradeOfferEntry e : entries) {
            // The ref type travels as its enum ordinal in a single byte. Reordering or inserting
            // SummonableRef.Type constants therefore changes which constant a given byte decodes
            // to on the other side.
            buf.writeByte(e.ref().type().ordinal());
            buf.m_130077_(e.ref().refId());
            buf.m_130055_(e.displayStack());
            buf.m_130070_(e.label());
        }
    }

    /**
     * Reads the count as an int first and then that many entries, in the same field order
     * writeEntries uses.
     */
    private static List<TradeOfferEntry> readEntries(FriendlyByteBuf buf) {
        int count = buf.readInt();
        List<TradeOfferEntry> entries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The byte is turned back into a constant by indexing values(). A byte that is
            // negative or past the last constant throws ArrayIndexOutOfBoundsException.
            SummonableRef.Type type = SummonableRef.Type.values()[buf.readByte()];
            SummonableRef ref = new SummonableRef(type, buf.m_130259_());
            ItemStack display = buf.m_130267_();
            String label      = buf.m_130277_();
            entries.add(new TradeOfferEntry(ref, display, label));
        }
        return entries;
    }

    public static void handle(S2CSyncTradeSessionPacket msg,
                               Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The update is enqueued rather than run here, so it happens on the main thread instead of
        // the network thread. The packet is marked handled straight away.
        ctx.enqueueWork(() -> ClientPacketHandlers.syncTradeSession(msg));
        ctx.setPacketHandled(true);
    }
}
