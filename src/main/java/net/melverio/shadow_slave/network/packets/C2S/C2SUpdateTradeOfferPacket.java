/*
 * Tells the server to add a summonable reference to, or remove it from, the sender's trade offer.
 * Handle passes the reference and the add flag to TradeManager on the main thread.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.function.Supplier;

import net.melverio.shadow_slave.capabilities.components.SummonableRef;
import net.melverio.shadow_slave.trade.TradeManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SUpdateTradeOfferPacket {
    private final SummonableRef ref;
    private final boolean add;

    public C2SUpdateTradeOfferPacket(SummonableRef ref, boolean add) {
        this.ref = ref;
        this.add = add;
    }

    public static void encode(C2SUpdateTradeOfferPacket pkt, FriendlyByteBuf buf) {
        // The type is sent as its enum ordinal in one byte, so both sides need the same constant
        // order. Ordinal 1 decodes as values()[1], and reordering the enum changes which type
        // arrives.
        buf.writeByte(pkt.ref.type().ordinal());
        buf.m_130077_(pkt.ref.refId());
        buf.writeBoolean(pkt.add);
    }

    /**
     * Fields are read in the order encode wrote them: the type byte, the id, then the flag.
     */
    public static C2SUpdateTradeOfferPacket decode(FriendlyByteBuf buf) {
        SummonableRef.Type type = SummonableRef.Type.values()[buf.readByte()];
        SummonableRef ref = new SummonableRef(type, buf.m_130259_());
        boolean add = buf.readBoolean();
        return new C2SUpdateTradeOfferPacket(ref, add);
    }

    public static void handle(C2SUpdateTradeOfferPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            TradeManager.updateOffer(player, pkt.ref, pkt.add);
        });
        ctx.setPacketHandled(true);
    }
}
