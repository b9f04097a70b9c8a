package net.melverio.shadow_slave.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import net.melverio.shadow_slave.capabilities.components.LoadoutComponent;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.network.packets.C2S.C2SSwitchLoadoutPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** Packets each way through the mod's channel, as the loadout switch key sends them. */
class DawnNetworkTest {
    @Test
    void aLoadoutSwitchReachesTheServerAndItsSyncReachesTheClient() {
        Launcher launcher = Launcher.start("Switcher");
        ServerPlayer player = launcher.getPlayer();
        LoadoutComponent server = loadout(player);
        server.assignAbility(2, 0, "dots:test_ability");

        DawnNetwork.sendToServer(new C2SSwitchLoadoutPacket(2));

        // No tick has run: the server's answer to the switch is what brought the client along.
        LoadoutComponent client = loadout(Minecraft.m_91087_().f_91074_);
        assertEquals(2, server.getCurrentLoadoutIndex());
        assertEquals(2, client.getCurrentLoadoutIndex());
        assertEquals(Map.of(0, "dots:test_ability"), client.getLoadoutMap(2));

        // An index past the three loadouts is refused on the server.
        DawnNetwork.sendToServer(new C2SSwitchLoadoutPacket(3));
        assertEquals(2, server.getCurrentLoadoutIndex());
    }

    private static LoadoutComponent loadout(Player player) {
        return player.getCapability(LoadoutComponentProvider.LOADOUT).orElse(null);
    }
}
