package net.melverio.shadow_slave.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.List;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SorceryComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SSummonItemMemoryPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2COpenEnchantScreenPacket;
import net.melverio.shadow_slave.registry.DawnItemRegistry;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** An implant or removal on the Enchant screen reaches the server's memory, its soul core record and its summoned copy. */
class EnchantScreenTest {
    @Test
    void screenEditsChangeTheServersHeldMemoryAndOutliveDeath() {
        Launcher launcher = Launcher.start("Enchanter");
        ServerPlayer player = launcher.getPlayer();
        launcher.runCommand("/weave memory give midnight_shard");
        SoulCoreComponent soulCore = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get();
        // Summoned as the wheel does it, into the empty main hand.
        DawnNetwork.sendToServer(new C2SSummonItemMemoryPacket(soulCore.getMemories().get(0)));
        player.getCapability(SorceryComponentProvider.SORCERY).ifPresent(
                sorcery -> sorcery.addDiscoveredEnchantment(EnchantmentRegistry.get(EnchantmentRegistry.DOUBTLESS)));
        launcher.tick();

        // What the Enchanting ability sends.
        DawnNetwork.sendToPlayer(new S2COpenEnchantScreenPacket(), player);
        Screen screen = assertInstanceOf(EnchantScreen.class, Minecraft.m_91087_().f_91080_);
        // The held memory carries its own default enchantment.
        assertEquals(List.of(EnchantmentRegistry.UNBROKEN), EnchantmentHelper.getMemoryEnchantments(player.m_21205_()));
        int sidebarRowX = screen.f_96543_ - 150 + 5;
        int webX = (screen.f_96543_ - 150) / 2;
        int webY = screen.f_96544_ / 2 - 10;

        // Arm the discovered enchantment and implant it in the empty second node, then take the
        // memory's own enchantment out of the first.
        screen.m_6375_(sidebarRowX, 40 + 18 + 5, 0);
        screen.m_6375_(webX, webY + 100, 0);
        assertEquals(List.of(EnchantmentRegistry.UNBROKEN, EnchantmentRegistry.DOUBTLESS),
                EnchantmentHelper.getMemoryEnchantments(player.m_21205_()));
        screen.m_6375_(webX, webY - 100, 0);
        assertEquals(List.of(EnchantmentRegistry.DOUBTLESS), EnchantmentHelper.getMemoryEnchantments(player.m_21205_()));

        // The soul core's record and the summoned copy take the edit, so the memory comes back edited after death.
        assertEquals(List.of(EnchantmentRegistry.DOUBTLESS), EnchantmentHelper.getMemoryEnchantments(soulCore.getMemories().get(0)));
        player.m_6469_(player.m_284548_().m_269111_().m_269549_(), 1000.0F);
        ServerPlayer respawned = launcher.getServer().m_6846_().m_11236_(player, false);
        ItemStack restored = respawned.m_150109_().f_35974_.stream()
                .filter(stack -> stack.m_150930_(DawnItemRegistry.MIDNIGHT_SHARD.get())).findFirst().orElseThrow();
        assertEquals(List.of(EnchantmentRegistry.DOUBTLESS), EnchantmentHelper.getMemoryEnchantments(restored));
    }
}
