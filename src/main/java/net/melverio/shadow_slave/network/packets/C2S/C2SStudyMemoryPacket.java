/*
 * Starts a timed study of one enchantment found on a memory the player owns. The handler first
 * checks for Rune Sense and sends a gray refusal message when it is missing. It then finds the
 * soul core's own matching memory, so the client's stack only identifies it. The enchantment must
 * be one of that memory's memory enchantments and must not already be discovered in the sorcery
 * capability. If both hold, studying starts for STUDY_TIME_TICKS and a purple message names the
 * enchantment.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.function.Supplier;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SorceryComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.helpers.RuneSenseHelper;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class C2SStudyMemoryPacket {

    /**
     * Study length passed to startStudyingEnchantment; at the standard 20 ticks per second, 100
     * ticks is five seconds.
     */
    private static final int STUDY_TIME_TICKS = 100;
    private final ItemStack memoryStack;
    /**
     * encode writes this after the stack, so decode has to read the stack first and the id second.
     */
    private final ResourceLocation enchantmentId;

    public C2SStudyMemoryPacket(ItemStack memoryStack, ResourceLocation enchantmentId) {
        this.memoryStack = memoryStack;
        this.enchantmentId = enchantmentId;
    }

    public static void encode(C2SStudyMemoryPacket pkt, FriendlyByteBuf buf) {
        buf.m_130055_(pkt.memoryStack);
        buf.m_130085_(pkt.enchantmentId);
    }

    public static C2SStudyMemoryPacket decode(FriendlyByteBuf buf) {
        ItemStack stack = buf.m_130267_();
        ResourceLocation enchantmentId = buf.m_130281_();
        return new C2SStudyMemoryPacket(stack, enchantmentId);
    }

    public static void handle(C2SStudyMemoryPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            if (!RuneSenseHelper.hasRuneSense(player)) {
                player.m_5661_(
                    Component.m_237113_("You lack the Rune Sense to study this enchantment.")
                        .m_130940_(ChatFormatting.GRAY), true);
                return;
            }

            SoulCoreComponent soulCore = player.getCapability(
                SoulCoreComponentProvider.SOUL_CORE).orElse(null);
            if (soulCore == null) return;

            // Searching the soul core rather than the inventory limits study to memories the
            // player owns; the first match wins.
            ItemStack owned = soulCore.getMemories().stream()
                .filter(stack -> MemoryHelper.isSameMemory(stack, pkt.memoryStack))
                .findFirst().orElse(null);
            if (owned == null) return;

            // updateMemory runs before the enchantment check, so it happens even when the request
            // is rejected on the next line.
            soulCore.updateMemory(owned);

            // Rejects any id the owned memory does not carry, whatever the client sent.
            if (!EnchantmentHelper.getMemoryEnchantments(owned).contains(pkt.enchantmentId)) return;

            player.getCapability(SorceryComponentProvider.SORCERY).ifPresent(sorcery -> {
                AbstractEnchantment enc = EnchantmentRegistry.get(pkt.enchantmentId);
                if (sorcery.hasDiscoveredEnchantment(enc)) return;

                sorcery.startStudyingEnchantment(player, owned,
                    pkt.enchantmentId, STUDY_TIME_TICKS);

                AbstractEnchantment enchantment = EnchantmentRegistry.get(pkt.enchantmentId);
                // Falls back to a string taken from the id itself when the registry has no entry
                // for it.
                String name = enchantment != null ? enchantment.getName() : pkt.enchantmentId.m_135815_();
                player.m_5661_(
                    Component.m_237113_("You study " + name + ", tracing the lattice of its runes...")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            });
        });
        ctx.setPacketHandled(true);
    }
}
