/*
 * Asks the client to play a named item animation, carrying an optional hand and an equipment slot
 * index, and hands the packet to the client handler.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.network.NetworkEvent;

public class S2CPlayItemAnimationPacket {

    public final String animationName;
    public final InteractionHand hand; // Can be null
    public final int equipmentSlotIndex;

    public S2CPlayItemAnimationPacket(String animationName, InteractionHand hand, int equipmentSlotIndex) {
        this.animationName = animationName;
        this.hand = hand;
        this.equipmentSlotIndex = equipmentSlotIndex;
    }

    public static void encode(S2CPlayItemAnimationPacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.animationName);
        // A presence flag comes before the hand so that null round-trips. No hand writes false and
        // decode leaves hand null, while a hand writes true and then its enum value. The slot
        // index is written in both cases.
        buf.writeBoolean(pkt.hand != null);
        if (pkt.hand != null) {
            buf.m_130068_(pkt.hand);
        }
        buf.writeInt(pkt.equipmentSlotIndex);
    }

    public static S2CPlayItemAnimationPacket decode(FriendlyByteBuf buf) {
        // The animation name is read with a cap of 32767, so a longer name written by encode fails
        // to decode.
        String animationName = buf.m_130136_(32767);
        InteractionHand hand = null;
        if (buf.readBoolean()) {
            hand = buf.m_130066_(InteractionHand.class);
        }
        int equipmentSlotIndex = buf.readInt();
        return new S2CPlayItemAnimationPacket(animationName, hand, equipmentSlotIndex);
    }

    public static void handle(S2CPlayItemAnimationPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ClientPacketHandlers.playItemAnimation(pkt);
        });
        ctx.setPacketHandled(true);
    }
}
