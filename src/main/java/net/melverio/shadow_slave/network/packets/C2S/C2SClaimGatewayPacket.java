/*
 * Lets a player take ownership of the gateway block entity at a given position. The server checks,
 * in order, that the player is in a server level, is within range of the position, that a gateway
 * entity sits there, and that the player holds Saint soul rank or above. Only then is
 * claimIfUnowned tried, and a screen sync is sent just when it reports success.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.function.Supplier;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.blocks.entity.GatewayBlockEntity;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncGatewayScreenPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class C2SClaimGatewayPacket {

    /**
     * Written as 8.0 squared, giving 64.0. A request is refused when the player's m_20238_ value
     * for the block's position exceeds it, so exactly 64.0 still passes.
     */
    private static final double MAX_CLAIM_DISTANCE_SQR = 8.0D * 8.0D;

    public final BlockPos pos;

    public C2SClaimGatewayPacket(BlockPos pos) { this.pos = pos; }

    public static void encode(C2SClaimGatewayPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
    }

    public static C2SClaimGatewayPacket decode(FriendlyByteBuf buf) {
        return new C2SClaimGatewayPacket(buf.m_130135_());
    }

    public static void handle(C2SClaimGatewayPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            Level currentLevel = player.m_9236_();
            if (!(currentLevel instanceof ServerLevel level)) {
                return;
            }

            if (player.m_20238_(Vec3.m_82512_(msg.pos)) > MAX_CLAIM_DISTANCE_SQR) {
                return;
            }

            BlockEntity block = level.m_7702_(msg.pos);
            if (!(block instanceof GatewayBlockEntity gateway)) return;

            // Only Saint rank or higher may claim a gateway
            boolean isTop = player.getCapability(AspectComponentProvider.ASPECT)
                    .map(aspect -> {
                        AbstractAspectRank rank = aspect.getAspectRank();
                        // Ranks whose SoulRank ordinal is at or after Saint's pass. A null rank or
                        // a missing aspect capability counts as failing.
                        return rank != null && rank.getSoulRank().ordinal()
                                >= AbstractAspectRank.SoulRank.Saint.ordinal();
                    }).orElse(false);
            if (!isTop){
                return;}

            // When claimIfUnowned returns false no packet is sent. On success the client gets true
            // along with the gateway's owner name.
            boolean claimed = gateway.claimIfUnowned(player);
            if (claimed) {
                DawnNetwork.sendToPlayer(
                        new S2CSyncGatewayScreenPacket(true, gateway.getOwnerName()),
                        player);
            }
        });
        ctx.setPacketHandled(true);
    }

}
