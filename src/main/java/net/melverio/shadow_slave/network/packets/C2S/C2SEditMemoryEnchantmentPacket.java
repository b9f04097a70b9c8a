/*
 * Carries an enchantment id and an implant-or-remove flag from the client to the server. The
 * handler edits the sender's held stack on the server thread. An implant is refused unless the
 * player has discovered the enchantment and the item has a free slot; a removal has no such check.
 * After either edit, the soul core's record of that memory, and its summoned copy if there is one,
 * are refreshed from the edited stack.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.function.Supplier;

import net.melverio.shadow_slave.capabilities.components.SorceryComponent;
import net.melverio.shadow_slave.capabilities.providers.SorceryComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.melverio.shadow_slave.registry.MemoryRegistry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries one implant or removal made in EnchantScreen, so the server's main-hand stack gets the
 * same edit as the client's copy.
 */
public class C2SEditMemoryEnchantmentPacket {

    public final ResourceLocation enchantmentId;
    public final boolean implant;

    public C2SEditMemoryEnchantmentPacket(ResourceLocation enchantmentId, boolean implant) {
        this.enchantmentId = enchantmentId;
        this.implant = implant;
    }

    /**
     * The id is written before the flag, and decode reads them back in that same order.
     */
    public static void encode(C2SEditMemoryEnchantmentPacket msg, FriendlyByteBuf buf) {
        buf.m_130085_(msg.enchantmentId);
        buf.writeBoolean(msg.implant);
    }

    public static C2SEditMemoryEnchantmentPacket decode(FriendlyByteBuf buf) {
        return new C2SEditMemoryEnchantmentPacket(buf.m_130281_(), buf.readBoolean());
    }

    public static void handle(C2SEditMemoryEnchantmentPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            if (msg.implant) {
                // As EnchantScreen offers it: an enchantment the player has discovered, into a free
                // slot of the held item (its implanted shards, else a memory's tier)
                ItemStack stack = player.m_21205_();
                SorceryComponent sorcery = player.getCapability(SorceryComponentProvider.SORCERY).orElse(null);
                Integer tier = MemoryRegistry.getMemoryTierByItem(stack.m_41720_());
                // An ImplantedSoulShards value on the stack wins over the memory tier. A stack
                // tagged 3 whose item is a tier-5 memory gets 3 slots. An untagged tier-2 memory
                // gets 2. An untagged item that is not in MemoryRegistry gets 0, so every implant
                // into it is refused.
                int slots = stack.m_41782_() && stack.m_41783_().m_128441_("ImplantedSoulShards")
                        ? stack.m_41783_().m_128451_("ImplantedSoulShards") : tier != null ? tier : 0;
                // The refusal returns before the soul core step, so a rejected implant also leaves
                // the soul core untouched. A missing sorcery capability refuses too. With 2
                // enchantments in 2 slots, 2 >= 2 refuses the third.
                if (sorcery == null || !sorcery.hasDiscoveredEnchantment(EnchantmentRegistry.get(msg.enchantmentId))
                        || EnchantmentHelper.getMemoryEnchantments(stack).size() >= slots) return;
                EnchantmentHelper.addMemoryEnchantment(player.m_21205_(), msg.enchantmentId);
            } else {
                EnchantmentHelper.removeMemoryEnchantment(player.m_21205_(), msg.enchantmentId);
            }
            // The soul core's record and the summoned copy (restored on respawn) take the edit too
            ItemStack held = player.m_21205_();
            player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soulCore -> {
                // A held item the soul core does not record is skipped, and so is the
                // summoned-copy check below.
                if (!soulCore.hasMemory(held)) return;
                soulCore.updateMemory(held);
                // Removing and then re-adding swaps the summoned entry matched by isSameMemory for
                // the edited stack. A memory that is not summoned is never added here.
                if (soulCore.getSummonedMemories().stream().anyMatch(s -> MemoryHelper.isSameMemory(s, held))) {
                    soulCore.removeSummonedMemory(held);
                    soulCore.addSummonedMemory(held);
                }
            });
        });
        ctx.setPacketHandled(true);
    }
}
