/*
 * Takes a summoned curio memory off the player. The server finds the curio memory type for the
 * sent stack and looks only in the curio slot group that type names. It replaces the first slot
 * holding the same memory, drops the summoned record, and shrinks the first matching stack in the
 * main inventory by one. Nothing happens when the stack is not a curio memory, when the player
 * lacks a soul core or curios inventory, or when no slot matches.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.Map;
import java.util.function.Supplier;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.memories.types.AbstractCurioMemory;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public class C2SDismissCurioMemoryPacket {
    private final ItemStack garmentStack;

    public C2SDismissCurioMemoryPacket(ItemStack garmentStack) {
        this.garmentStack = garmentStack;
    }

    public static void encode(C2SDismissCurioMemoryPacket pkt, FriendlyByteBuf buf) {
        buf.m_130055_(pkt.garmentStack);
    }

    public static C2SDismissCurioMemoryPacket decode(FriendlyByteBuf buf) {
        return new C2SDismissCurioMemoryPacket(buf.m_130267_());
    }

    public static void handle(C2SDismissCurioMemoryPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            Player player = ctx.getSender();
            if (player == null) return;
            SoulCoreComponent soulCore = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
            if (soulCore == null) return;

            ICuriosItemHandler curiosInventory = CuriosApi.getCuriosInventory(player).resolve().orElse(null);
            if (curiosInventory == null) return;

            Map<String, ICurioStacksHandler> curios = curiosInventory.getCurios();
            // The memory is looked for in the curio slot type it was summoned into.
            AbstractCurioMemory curioMemory = MemoryHelper.getCurioMemoryFromStack(pkt.garmentStack);
            // The slot group key comes from getCurioSlot. If no group has that key, or the stack
            // is not a curio memory, the handler is null and nothing is touched.
            ICurioStacksHandler garmentHandler = curioMemory != null ? curios.get(curioMemory.getCurioSlot()) : null;

            if (garmentHandler != null) {
                // Find and remove the garment from curios slot
                for (int slot = 0; slot < garmentHandler.getStacks().getSlots(); slot++) {
                    ItemStack stackInSlot = garmentHandler.getStacks().getStackInSlot(slot);
                    if (!stackInSlot.m_41619_() && MemoryHelper.isSameMemory(stackInSlot, pkt.garmentStack)) {
                        garmentHandler.getStacks().setStackInSlot(slot, Items.f_41852_.m_7968_());
                        // The summoned record is removed only after a curio slot match, so a
                        // memory not found in its slot stays recorded as summoned.
                        soulCore.removeSummonedMemory(pkt.garmentStack);

                        // Shrink the memory item in player inventory
                        for (ItemStack invStack : player.m_150109_().f_35974_) {
                            if (!invStack.m_41619_() && MemoryHelper.isSameMemory(invStack, pkt.garmentStack)) {
                                invStack.m_41774_(1);
                                player.m_150109_().m_6596_();
                                break;
                            }
                        }
                        // Breaking here limits a request to one curio slot, even if several slots
                        // hold the same memory.
                        break;
                    }
                }
            }
        });
        ctx.setPacketHandled(true);
    }
}
