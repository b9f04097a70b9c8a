package net.melverio.shadow_slave.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.List;

import net.melverio.shadow_slave.capabilities.providers.SorceryComponentProvider;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2COpenEnchantScreenPacket;
import net.melverio.shadow_slave.registry.DawnItemRegistry;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** Issue 9, item 7: an implant or removal on the Enchant screen reaches the server's memory. */
class EnchantScreenTest {
    @Test
    void screenEditsChangeTheServersHeldMemory() {
        Launcher launcher = Launcher.start("Enchanter");
        ServerPlayer player = launcher.getPlayer();
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(DawnItemRegistry.MIDNIGHT_SHARD.get()));
        player.getCapability(SorceryComponentProvider.SORCERY).ifPresent(
                sorcery -> sorcery.addDiscoveredEnchantment(EnchantmentRegistry.get(EnchantmentRegistry.DOUBTLESS)));
        launcher.tick();

        // What the Enchanting ability sends.
        DawnNetwork.sendToPlayer(new S2COpenEnchantScreenPacket(), player);
        Screen screen = assertInstanceOf(EnchantScreen.class, Minecraft.m_91087_().f_91080_);
        // The held memory has taken its own default enchantment by now.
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
    }
}
