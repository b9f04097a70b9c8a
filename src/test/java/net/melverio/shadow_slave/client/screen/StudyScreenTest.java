/*
 * Tests studying an enchantment on a held memory. In the first test the client opens the study
 * screen through a packet and clicks a node, and the server records the discovery after the study
 * time. The second test sends study packets directly to check each refusal. holdOwnedMemory puts
 * the first soul-core memory in the main hand and ticks once, so the held item takes effect before
 * any study request. TextCapture records the strings a screen draws, so the enchant screen's list
 * can be checked by content.
 */
package net.melverio.shadow_slave.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.melverio.shadow_slave.capabilities.components.SorceryComponent;
import net.melverio.shadow_slave.capabilities.providers.SorceryComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SStudyMemoryPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2COpenEnchantScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2COpenStudyScreenPacket;
import net.melverio.shadow_slave.registry.DawnItemRegistry;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** Studying a held memory's enchantment on the study screen, and the enchant screen listing what was learnt. */
class StudyScreenTest {

    @Test
    void studyingANodeDiscoversItsEnchantmentAfterTheStudyTime() {
        Launcher launcher = Launcher.start("RuneStudent");
        launcher.runCommand("/weave memory give weavers_mask");
        ServerPlayer player = launcher.getPlayer();
        // The mask's [Where is my eye?] gives Rune Sense while it is held.
        holdOwnedMemory(launcher, player);
        SorceryComponent sorcery = player.getCapability(SorceryComponentProvider.SORCERY).resolve().get();
        var mantleOfLies = EnchantmentRegistry.get(EnchantmentRegistry.MANTLE_OF_LIES);
        // Clears the chat so the assertion after the click sees only the study message.
        launcher.takeChat();

        DawnNetwork.sendToPlayer(new S2COpenStudyScreenPacket(), player);
        // The cast works only if the packet handler has already opened the study screen by the
        // time sendToPlayer returns.
        StudyScreen screen = (StudyScreen) Minecraft.m_91087_().f_91080_;
        // The first of the mask's enchantments, [Mantle of Lies], is the node above the hub.
        int nodeX = screen.f_96543_ / 2;
        // The node sits 120 px above the centre, which is 10 plus 110. For example, a screen 480
        // high puts it at y 240 - 120 = 120.
        int nodeY = screen.f_96544_ / 2 - 10 - 110;
        // The click must be handled; false here means the node was not under the given point.
        assertTrue(screen.m_6375_(nodeX, nodeY, 0));
        assertEquals(List.of("You study [Mantle of Lies], tracing the lattice of its runes..."), launcher.takeChat());

        // This loop runs 99 ticks, so the enchantment must still be unknown after 99 ticks and
        // known after the 100th. That pins the study time to exactly 100 ticks.
        for (int tick = 1; tick < 100; tick++) {
            launcher.tick();
        }
        assertFalse(sorcery.hasDiscoveredEnchantment(mantleOfLies));
        launcher.tick();
        assertTrue(sorcery.hasDiscoveredEnchantment(mantleOfLies));

        // The client learnt it too: the node now answers that it is understood.
        screen.m_6375_(nodeX, nodeY, 0);
        // A second click starts no new study; its only chat line is this answer.
        assertEquals(List.of("You already understand this working."), launcher.takeChat());

        // The enchant screen lists it among the discovered enchantments.
        DawnNetwork.sendToPlayer(new S2COpenEnchantScreenPacket(), player);
        TextCapture graphics = new TextCapture();
        // Renders the enchant screen that the packet opened into the capture, with the mouse at
        // 0,0. Only text drawn through the overridden method is recorded.
        Minecraft.m_91087_().f_91080_.m_88315_(graphics, 0, 0, 0);
        assertTrue(graphics.texts.contains("[Mantle of Lies]"));
    }

    @Test
    void studyIsRefusedWithoutRuneSenseForMemoriesNotOwnedAndEnchantmentsNotOnTheMemory() {
        Launcher launcher = Launcher.start("RuneTruant");
        launcher.runCommand("/weave memory give weavers_mask");
        launcher.runCommand("/weave memory give midnight_shard");
        ServerPlayer player = launcher.getPlayer();
        var memories = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get().getMemories();
        ItemStack mask = memories.get(0);
        ItemStack shard = memories.get(1);
        SorceryComponent sorcery = player.getCapability(SorceryComponentProvider.SORCERY).resolve().get();
        // Drains the messages from both give commands so each later chat assertion starts empty.
        launcher.takeChat();

        // Nothing held gives Rune Sense yet.
        DawnNetwork.sendToServer(new C2SStudyMemoryPacket(mask, EnchantmentRegistry.MANTLE_OF_LIES));
        // The refusal arrives without a tick, before anything is held.
        assertEquals(List.of("You lack the Rune Sense to study this enchantment."), launcher.takeChat());

        holdOwnedMemory(launcher, player);
        launcher.takeChat();
        // A memory that is not in the soul core, and an enchantment the memory does not carry.
        DawnNetwork.sendToServer(new C2SStudyMemoryPacket(new ItemStack(DawnItemRegistry.WEAVERS_MASK.get()),
                EnchantmentRegistry.MANTLE_OF_LIES));
        DawnNetwork.sendToServer(new C2SStudyMemoryPacket(shard, EnchantmentRegistry.MANTLE_OF_LIES));
        // Both refusals are silent, unlike the missing Rune Sense refusal, which sends a chat
        // line.
        assertEquals(List.of(), launcher.takeChat());
        // 100 ticks are enough to finish a study, as the first test shows, so an empty discovered
        // set means neither request started one.
        for (int tick = 0; tick < 100; tick++) {
            launcher.tick();
        }
        assertTrue(sorcery.getDiscoveredEnchantments().isEmpty());
    }

    private static void holdOwnedMemory(Launcher launcher, ServerPlayer player) {
        ItemStack mask = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get().getMemories().get(0);
        // Puts a stack taken from the first soul-core memory into the main hand. The tick lets the
        // held-item effects, such as the mask's Rune Sense, apply before the caller studies.
        player.m_21008_(InteractionHand.MAIN_HAND, mask.m_41777_());
        launcher.tick();
    }

    // Keeps the plain text lines a screen draws.
    private static final class TextCapture extends GuiGraphics {
        final List<String> texts = new ArrayList<>();

        @Override
        public void m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
            texts.add(text);
        }
    }
}
