/*
 * Starts the mod through the Launcher and checks that its items, a block and an entity type are
 * registered under the "dots" namespace and that its network channel exists. It then runs one chat
 * command and checks its only reply.
 */
package net.melverio.shadow_slave;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.registry.DawnBlockRegistry;
import net.melverio.shadow_slave.registry.DawnEntityRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** The mod's start on the stand-in host, as the launcher runs it. */
class ModStartTest {
    @Test
    void startRegistersTheModAndItsCommands() {
        Launcher launcher = Launcher.start("Steve");

        // More than ten registered items must carry the mod's namespace, which shows that the item
        // registry was filled.
        assertTrue(ForgeRegistries.ITEMS.getKeys().stream().filter(id -> id.m_135827_().equals("dots")).count() > 10);
        assertEquals("dots", ForgeRegistries.BLOCKS.getKey(DawnBlockRegistry.CRIMSON_VINE.get()).m_135827_());
        assertEquals("dots", ForgeRegistries.ENTITY_TYPES.getKey(DawnEntityRegistry.CURSED_WRAITH.get()).m_135827_());
        assertNotNull(DawnNetwork.INSTANCE);

        // The earlier chat is taken away first, so the list holds only the command's reply. The
        // argument is the name the launcher started with, so the command targets its own sender.
        launcher.takeChat();
        List<String> chat = launcher.runCommand("/trade Steve");
        assertEquals(List.of("You can't trade with yourself."), chat);
    }
}
