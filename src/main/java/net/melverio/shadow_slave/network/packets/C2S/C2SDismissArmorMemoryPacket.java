/*
 * Takes a summoned armor memory off the player and returns the wear of its pieces to the stored
 * memory. The server finds the matching stack in the soul core and works out which armor items
 * belong to it. It removes matching pieces from equipment slots and then from the main inventory.
 * It sets the memory's damage from their average remaining durability, then stores the memory back
 * and clears the summoned record.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.memories.types.AbstractArmorMemory;
import net.melverio.shadow_slave.registry.MemoryRegistry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class C2SDismissArmorMemoryPacket {
    private final ItemStack memoryStack;

    public C2SDismissArmorMemoryPacket(ItemStack memoryStack) {
        this.memoryStack = memoryStack;
    }

    public static void encode(C2SDismissArmorMemoryPacket pkt, FriendlyByteBuf buf) {
        buf.m_130055_(pkt.memoryStack);
    }

    public static C2SDismissArmorMemoryPacket decode(FriendlyByteBuf buf) {
        return new C2SDismissArmorMemoryPacket(buf.m_130267_());
    }

    public static void handle(C2SDismissArmorMemoryPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            SoulCoreComponent soulCore = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
            if (soulCore == null) return;

            ItemStack memoryStack = soulCore.getMemories().stream()
                    .filter(stored -> !stored.m_41619_() && MemoryHelper.isSameMemory(stored, pkt.memoryStack))
                    .findFirst()
                    .map(ItemStack::m_41777_)
                    .orElse(null);
            if (memoryStack == null) return;

            // Resolve armor pieces - registered armor set memory first, then vanilla fallback
            ItemStack[] armorPieces;
            // A memory registered as an armor set supplies its own pieces. Otherwise a vanilla
            // armor set memory derives them from its item. Any other stack, or a vanilla item with
            // no known set, ends the request before anything is removed.
            AbstractArmorMemory memory = MemoryRegistry.getArmorSetMemoryByItem(memoryStack);
            if (memory != null) {
                armorPieces = memory.getArmorPieces();
            } else if (MemoryHelper.isVanillaArmorSetMemory(memoryStack)) {
                Item[] setItems = MemoryHelper.getVanillaArmorSetPieces(memoryStack.m_41720_());
                if (setItems != null) {
                    armorPieces = Arrays.stream(setItems).map(ItemStack::new).toArray(ItemStack[]::new);
                } else {
                    return;
                }
            } else {
                return;
            }

            // Remove each armor piece from its equipment slot, keeping what was taken off for its wear
            List<ItemStack> removed = new ArrayList<>();
            for (ItemStack toRemove : armorPieces) {
                EquipmentSlot slot = LivingEntity.m_147233_(toRemove);
                ItemStack equipped = player.m_6844_(slot);
                // A piece counts only if the equipped item matches it and belongs to this same
                // memory, so other armor in the slot is left in place.
                if (!equipped.m_41619_() &&
                        ItemStack.m_41656_(equipped, toRemove) &&
                        MemoryHelper.isSameMemory(equipped, memoryStack)) {
                    removed.add(equipped);
                    player.m_8061_(slot, ItemStack.f_41583_);
                }
            }

            // Also remove matching pieces from the main inventory
            for (ItemStack toRemove : armorPieces) {
                for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) {
                    ItemStack invStack = player.m_150109_().f_35974_.get(i);
                    if (!invStack.m_41619_() &&
                            ItemStack.m_41656_(invStack, toRemove) &&
                            MemoryHelper.isSameMemory(invStack, memoryStack)) {
                        removed.add(invStack);
                        player.m_150109_().f_35974_.set(i, ItemStack.f_41583_);
                        // Only the first matching inventory stack per piece is taken. This pass
                        // runs regardless of the equipment pass, so one piece can add both an
                        // equipped stack and an inventory stack to removed.
                        break;
                    }
                }
            }

            // Calculate average durability
            int totalRemaining = 0;
            int totalMax = 0;
            for (ItemStack armorPiece : removed) {
                // Pieces without durability are left out of both totals so they do not skew the
                // average.
                if (armorPiece.m_41763_()) {
                    int max = armorPiece.m_41776_();
                    int remaining = max - armorPiece.m_41773_();
                    totalRemaining += remaining;
                    totalMax += max;
                }
            }

            // Apply average damage to memory
            if (totalMax > 0 && memoryStack.m_41763_()) {
                int memoryMax = memoryStack.m_41776_();
                // Widening to long keeps memoryMax times totalRemaining from overflowing int.
                // Example: pieces with max 100 and 20 damage plus max 200 and 100 damage give 180
                // of 300 remaining. A memory max of 500 then gets 500 * 180 / 300 = 300 remaining,
                // so damage 200.
                int avgRemaining = (int) ((long) memoryMax * totalRemaining / totalMax);
                int newDamage = Math.max(0, memoryMax - avgRemaining);
                memoryStack.m_41721_(newDamage);
            }

            // Runs even when nothing was removed, storing the memory back with its damage
            // unchanged.
            soulCore.updateMemory(memoryStack);
            soulCore.removeSummonedMemory(memoryStack.m_41777_());
        });
        ctx.setPacketHandled(true);
    }
}
