/*
 * Sets or clears one summoning slot in the player's loadout. A null reference means clear, and a
 * non-null one is accepted only if isOwned finds it in the player's soul core data. After either
 * change the server sends the full list of summoning slots back to the client.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.capabilities.components.LoadoutComponent;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.components.SummonableRef;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSummoningLoadoutPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SAssignSummoningSlotPacket {

    private final int slot;
    /**
     * Null encodes the clear request; it is sent as a false flag with no further bytes.
     */
    @Nullable private final SummonableRef ref;

    public C2SAssignSummoningSlotPacket(int slot, @Nullable SummonableRef ref) {
        this.slot = slot;
        this.ref  = ref;
    }

    public static void encode(C2SAssignSummoningSlotPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.slot);
        buf.writeBoolean(pkt.ref != null);
        if (pkt.ref != null) {
            // The type travels as its enum ordinal in one byte, so decode depends on
            // SummonableRef.Type having the same constant order on both sides.
            buf.writeByte(pkt.ref.type().ordinal());
            buf.m_130077_(pkt.ref.refId());
        }
    }

    public static C2SAssignSummoningSlotPacket decode(FriendlyByteBuf buf) {
        int slot = buf.readInt();
        SummonableRef ref = null;
        if (buf.readBoolean()) {
            SummonableRef.Type type = SummonableRef.Type.values()[buf.readByte()];
            ref = new SummonableRef(type, buf.m_130259_());
        }
        return new C2SAssignSummoningSlotPacket(slot, ref);
    }

    public static void handle(C2SAssignSummoningSlotPacket pkt,
                              Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            // Valid slots run from 0 to SLOT_COUNT minus one. Anything else is ignored without a
            // reply.
            if (pkt.slot < 0 || pkt.slot >= LoadoutComponent.SLOT_COUNT) return;

            player.getCapability(LoadoutComponentProvider.LOADOUT).ifPresent(loadout -> {
                if (pkt.ref == null) {
                    loadout.clearSummoningSlot(pkt.slot);
                } else {
                    // Failing the ownership check returns before the sync, so the client gets no
                    // reply for this request.
                    if (!isOwned(player, pkt.ref)) return;
                    loadout.assignSummoningSlot(pkt.slot, pkt.ref);
                }
                DawnNetwork.sendToPlayer(
                        new S2CSyncSummoningLoadoutPacket(loadout.getSummoningSlots()), player);
            });
        });
        ctx.setPacketHandled(true);
    }

    /**
     * Echo references count as owned when the soul core holds a template with that id. Every other
     * type needs a stored memory stack whose MemoryUUID tag equals the id. A missing soul core
     * capability yields false in both branches.
     */
    private static boolean isOwned(ServerPlayer player, SummonableRef ref) {
        UUID refId = ref.refId();
        if (ref.type() == SummonableRef.Type.ECHO) {
            return player.getCapability(SoulCoreComponentProvider.SOUL_CORE)
                    .map(roster -> roster.getTemplate(refId).isPresent()).orElse(false);
        }
        SoulCoreComponent soulCore = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        if (soulCore == null) return false;
        return soulCore.getMemories().stream().anyMatch(stack ->
                stack.m_41782_() && stack.m_41783_().m_128403_("MemoryUUID")
                        && stack.m_41783_().m_128342_("MemoryUUID").equals(refId));
    }
}
