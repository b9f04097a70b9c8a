/*
 * Tells the client whether a given player's mantle is active. encode writes the player's UUID and
 * then the flag, and decode reads them in that order. handle applies the pair through
 * MantleOfLiesHandler.setMantled.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.UUID;
import java.util.function.Supplier;

import net.melverio.shadow_slave.handlers.MantleOfLiesHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CSyncMantleOfLiesPacket {
    private final UUID player;
    private final boolean active;

    public S2CSyncMantleOfLiesPacket(UUID player, boolean active){
        this.player = player;
        this.active = active;
    }

    public static void encode(S2CSyncMantleOfLiesPacket pkt, FriendlyByteBuf buf){
        buf.m_130077_(pkt.player);
        buf.writeBoolean(pkt.active);
    }

    public static S2CSyncMantleOfLiesPacket decode(FriendlyByteBuf buf){
        UUID player = buf.m_130259_();
        boolean active = buf.readBoolean();
        return new S2CSyncMantleOfLiesPacket(player, active);
    }

    public static void handle(S2CSyncMantleOfLiesPacket pkt, Supplier<NetworkEvent.Context> ctx){
        ctx.get().enqueueWork(()->{
            // Wrapped in enqueueWork so the setMantled call happens on the game thread rather than
            // on the network thread that decoded the packet.
            MantleOfLiesHandler.setMantled(pkt.player, pkt.active);
        });
        ctx.get().setPacketHandled(true);
    }
}
