/*
 * Handles a client request to dismiss a summoned memory. The handler removes the memory from the
 * soul core's summoned set, then finds the first matching stack in the player's inventory and
 * gives that stack back to the soul core. All changes run inside enqueueWork on the server thread,
 * and the packet is marked handled as soon as the work is queued.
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

public class C2SDismissItemMemoryPacket {

    /**
     * Identifies which memory to dismiss, but the stack stored back comes from the player's
     * inventory.
     */
    private final ItemStack memoryStack;

    public C2SDismissItemMemoryPacket(ItemStack memoryStack) {
        this.memoryStack = memoryStack;
    }

    public static void encode(C2SDismissItemMemoryPacket pkt, FriendlyByteBuf buf) {
        buf.m_130055_(pkt.memoryStack);
    }

    public static C2SDismissItemMemoryPacket decode(FriendlyByteBuf buf) {
        return new C2SDismissItemMemoryPacket(buf.m_130267_());
    }

    public static void handle(C2SDismissItemMemoryPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            SoulCoreComponent soulCore = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
            if (soulCore == null) return;

            soulCore.removeSummonedMemory(pkt.memoryStack);

            for (ItemStack itemStack : player.m_150109_().f_35974_) {
                if (!itemStack.m_41619_() && MemoryHelper.isSameMemory(itemStack, pkt.memoryStack)) {
                    // The server's summoned copy, not the client's, goes back into the soul core
                    soulCore.updateMemory(itemStack);
                    itemStack.m_41774_(1);
                    player.m_150109_().m_6596_();
                    // Only the first match is processed, so duplicate matching stacks in the
                    // inventory are left as they are.
                    break;
                }
            }
        });
        ctx.setPacketHandled(true);
    }
}
