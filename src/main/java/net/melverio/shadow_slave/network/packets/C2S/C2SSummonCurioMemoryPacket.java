/*
 * Puts a memory from the player's soul core into its curio slot through the Curios API. The
 * handler finds the owned copy of the client's stack and looks up the curio stacks handler named
 * by that memory's curio slot. It always writes into slot 0 of that handler. Whatever was already
 * there is cleared first: a summoned memory returns to the soul core, and any other item is
 * offered to the inventory and otherwise passed to m_36176_. The new memory is then recorded as
 * summoned, particles spawn, and an idle animation is scheduled.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.Map;
import java.util.function.Supplier;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.helpers.TaskSchedulerHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CPlayItemAnimationPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public class C2SSummonCurioMemoryPacket {

    /**
     * Used only to pick the matching memory in the soul core.
     */
    private final ItemStack curioStack;

    public C2SSummonCurioMemoryPacket(ItemStack curioStack) {
        this.curioStack = curioStack;
    }

    public static void encode(C2SSummonCurioMemoryPacket pkt, FriendlyByteBuf buf) {
        buf.m_130055_(pkt.curioStack);
    }

    public static C2SSummonCurioMemoryPacket decode(FriendlyByteBuf buf) {
        return new C2SSummonCurioMemoryPacket(buf.m_130267_());
    }

    public static void handle(C2SSummonCurioMemoryPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            SoulCoreComponent soulCore = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
            if (soulCore == null) return;

            ItemStack ownedStack = soulCore.getMemories().stream()
                .filter(stack -> MemoryHelper.isSameMemory(stack, pkt.curioStack))
                .findFirst()
                .orElse(null);
            if (ownedStack == null) return;

            // The curio slot name comes from the owned memory, not from the client, so the client
            // cannot choose which curio type receives it.
            ICuriosItemHandler curiosInventory = CuriosApi.getCuriosInventory(player).resolve().get();
            Map<String, ICurioStacksHandler> curios = curiosInventory.getCurios();
            ICurioStacksHandler curioHandler = curios.get(MemoryHelper.getCurioMemoryFromStack(ownedStack).getCurioSlot());

                // Only slot 0 is used, so a handler with several slots is filled at its first slot
                // only.
                if (curioHandler.getStacks().getStackInSlot(0).m_41619_()) {
                    curioHandler.getStacks().setStackInSlot(0,ownedStack.m_41777_());
                    soulCore.addSummonedMemory(ownedStack.m_41777_());
                } else {
                    ItemStack itemToRemove = curioHandler.getStacks().getStackInSlot(0);
                    curioHandler.getStacks().setStackInSlot(0, Items.f_41852_.m_7968_());
                    // A summoned memory pushed out goes back into the soul core, anything else to the inventory
                    if (soulCore.getSummonedMemories().stream().anyMatch(s -> MemoryHelper.isSameMemory(s, itemToRemove))) {
                        // As in the dismiss packet, updateMemory receives the displaced stack
                        // first, and only then is that stack removed from the summoned set.
                        soulCore.updateMemory(itemToRemove);
                        soulCore.removeSummonedMemory(itemToRemove);
                    } else {
                        if (!player.m_150109_().m_36054_(itemToRemove)) {
                            player.m_36176_(itemToRemove, false);
                        }
                    }
                    // Both branches end with the same placement and summoned record, so the slot
                    // ends up holding the requested memory either way.
                    curioHandler.getStacks().setStackInSlot(0,ownedStack.m_41777_());
                    soulCore.addSummonedMemory(ownedStack.m_41777_());

                }
            MemoryHelper.spawnBodySummonParticles(player);
            // Particles spawn immediately, while the idle animation is sent after a delay of 25.
            TaskSchedulerHelper.schedule(() -> {
                // Index -1 targets the curio rather than an inventory slot
                DawnNetwork.sendToPlayer(
                    new S2CPlayItemAnimationPacket("animation.model.idle", null, -1),
                    player
                );
            }, 25);

            TaskSchedulerHelper.schedule(() -> {
            }, 1);

        });
        ctx.setPacketHandled(true);
    }
}
