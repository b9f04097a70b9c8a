/*
 * Carries an item stack from client to server as a key for one of the sender's memories, and on
 * the server hands that memory out as an item. Decode rebuilds the packet from the stack that
 * encode wrote. Handle runs on the server's main thread and looks up the sender's soul core. It
 * acts only when a matching memory exists and none matching it is in the summoned list.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.function.Supplier;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class C2SSummonItemMemoryPacket {
    private final ItemStack memoryStack;

    public C2SSummonItemMemoryPacket(ItemStack memoryStack) {
        this.memoryStack = memoryStack;
    }

    public static void encode(C2SSummonItemMemoryPacket pkt, FriendlyByteBuf buf) {
        buf.m_130055_(pkt.memoryStack);
    }

    public static C2SSummonItemMemoryPacket decode(FriendlyByteBuf buf) {
        return new C2SSummonItemMemoryPacket(buf.m_130267_());
    }

    /**
     * The work is queued rather than run inline, and the packet is marked handled at the end
     * without waiting for the queued task to run.
     */
    public static void handle(C2SSummonItemMemoryPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            SoulCoreComponent soulCore = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
            if (soulCore == null) return;

            // Only a memory the soul core holds, and that is not out already, is summoned
            ItemStack memoryStack = soulCore.getMemories().stream()
                .filter(stack -> MemoryHelper.isSameMemory(stack, pkt.memoryStack))
                .findFirst()
                .orElse(null);
            // The stack given out and recorded comes from the soul core's own list, not from the
            // packet, so the client's stack only selects which memory. No match, or a memory
            // already summoned, ends the task with no change.
            if (memoryStack == null || soulCore.getSummonedMemories().stream()
                    .anyMatch(summoned -> MemoryHelper.isSameMemory(summoned, memoryStack))) return;

            // Add to inventory
            player.m_36356_(memoryStack.m_41777_());
            // Add to SoulCore state
            soulCore.addSummonedMemory(memoryStack.m_41777_());

            // Hand summon particles
            MemoryHelper.spawnHandSummonParticles(player);
        });

        ctx.setPacketHandled(true);
    }
}
