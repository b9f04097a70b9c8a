/*
 * Checks that enchantments discovered on the sorcery capability survive a save, a load into a
 * fresh player object, and a respawn. The save goes through Forge's save event. Persistent-data
 * entries are then copied by hand into a new ServerPlayer before the load event is posted. Finally
 * the original player is respawned, and each result is compared with a snapshot taken before
 * saving.
 */
package net.melverio.shadow_slave.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import net.melverio.shadow_slave.capabilities.components.SorceryComponent;
import net.melverio.shadow_slave.capabilities.providers.SorceryComponentProvider;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** A player's discovered enchantments across saving and loading the player. */
class PlayerDataHandlerTest {
    @Test
    void discoveredEnchantmentsSurviveSaveAndLoadAndRespawn() {
        Launcher launcher = Launcher.start("Scholar");
        MinecraftServer server = launcher.getServer();
        ServerPlayer player = launcher.getPlayer();
        sorcery(player).addDiscoveredEnchantment(EnchantmentRegistry.get(EnchantmentRegistry.UNBROKEN));
        sorcery(player).addDiscoveredEnchantment(EnchantmentRegistry.get(EnchantmentRegistry.CURSED));
        // copyOf takes an unmodifiable snapshot, so later changes to the component's own list
        // cannot make the expected value match by accident.
        List<String> discovered = List.copyOf(sorcery(player).getDiscoveredEnchantments());
        assertEquals(2, discovered.size());

        // A relative directory; the handlers receive it only as an event argument, together with
        // the UUID string.
        File playerDir = new File("playerdata");
        String uuid = player.m_20148_().toString();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.SaveToFile(player, playerDir, uuid));

        // Reading the player's file gives the new player the saved persistent data, then the load event follows.
        ServerPlayer loaded = new ServerPlayer(server, server.m_129783_(), player.m_36316_());
        CompoundTag saved = player.getPersistentData();
        for (String key : saved.m_128431_()) {
            // Only entries for which m_128425_ reports type 10 are carried over, each under the
            // same key; all other entries are skipped.
            if (saved.m_128425_(key, 10)) {
                loaded.getPersistentData().m_128365_(key, saved.m_128469_(key).m_6426_());
            }
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.LoadFromFile(loaded, playerDir, uuid));
        // List equality requires the same enchantments in the same order.
        assertEquals(discovered, sorcery(loaded).getDiscoveredEnchantments());

        // A respawn carries them over through the clone event.
        ServerPlayer respawned = server.m_6846_().m_11236_(player, false);
        assertEquals(discovered, sorcery(respawned).getDiscoveredEnchantments());
    }

    private static SorceryComponent sorcery(Player player) {
        // orElse(null) returns null when the capability is missing, so the test fails with a
        // NullPointerException at the first call on it.
        return player.getCapability(SorceryComponentProvider.SORCERY).orElse(null);
    }
}
