package net.melverio.shadow_slave.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SSummonItemMemoryPacket;
import net.melverio.shadow_slave.registry.DawnItemRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** A cursed memory drives its bearer mad; at the peak a Cursed Wraith haunts them until the curse is put away. */
class CursedWraithEntityTest {

    @Test
    void peakMadnessConjuresOneUnharmableWraithThatWhispersAndVanishesWithTheCurse() {
        Launcher launcher = Launcher.start("CursedBearer");
        launcher.runCommand("/weave memory give sin_of_solace");
        ServerPlayer player = launcher.getPlayer();
        ServerLevel level = player.m_284548_();
        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get();
        DawnNetwork.sendToServer(new C2SSummonItemMemoryPacket(soul.getMemories().get(0)));
        assertTrue(player.m_21205_().m_150930_(DawnItemRegistry.SIN_OF_SOLACE.get()));

        // Holding the cursed memory adds one madness a tick.
        int madness = soul.getMadness();
        launcher.tick();
        assertEquals(madness + 1, soul.getMadness());

        // At the peak a wraith appears, bound to its bearer; only ever one.
        soul.addMadness(20000 - soul.getMadness());
        for (int tick = 0; tick < 60; tick++) {
            launcher.tick();
        }
        List<CursedWraithEntity> wraiths = wraithsAround(level, player);
        assertEquals(1, wraiths.size());
        CursedWraithEntity wraith = wraiths.get(0);
        assertEquals(Optional.of(player.m_20148_()), wraith.getSoSUUID());
        float health = wraith.m_21223_();
        assertFalse(wraith.m_6469_(level.m_269111_().m_269075_(player), 100.0F));
        assertEquals(health, wraith.m_21223_());

        // It whispers within two minutes of ticks, each whisper adding madness.
        launcher.takeChat();
        boolean whispered = false;
        for (int tick = 0; tick < 1200 && !whispered; tick++) {
            launcher.tick();
            whispered = launcher.takeChat().stream().anyMatch(line -> line.startsWith("§b") && line.contains(": §f§o"));
        }
        assertTrue(whispered);
        assertEquals(20001, soul.getMadness());
        assertTrue(wraith.m_20270_(player) < 6.0F);

        // Switching to an empty hotbar slot puts the curse away, and the wraith leaves.
        player.m_150109_().f_35977_ = 8;
        launcher.tick();
        assertTrue(wraith.m_213877_());
    }

    private static List<CursedWraithEntity> wraithsAround(ServerLevel level, ServerPlayer player) {
        return level.m_6443_(CursedWraithEntity.class, player.m_20191_().m_82400_(64.0), wraith -> !wraith.m_213877_());
    }
}
