/*
 * Drives a Nightmare Seed's party lobby from start to finish with one launcher and three players,
 * two of whom awaken raises to the Awakened rank. Joining, refusals and rejoining all go through
 * useSeed. The roster is read back by rendering the open NightmarePartyScreen into a GuiGraphics
 * that records drawn strings. Chat replies are compared through lines after both inboxes are
 * drained. The final Enter click is followed by ticks before both members' dimensions are compared
 * with the Nightmare key.
 */
package net.melverio.shadow_slave.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.blocks.RightClick;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.client.screen.NightmarePartyScreen;
import net.melverio.shadow_slave.helpers.AspectRankHelper;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.melverio.shadow_slave.registry.DawnBlockRegistry;
import net.melverio.shadow_slave.registry.DawnDimensionRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** Right-clicking a Nightmare Seed gathers a party of fitting players, who can leave it or enter the Nightmare together. */
class NightmarePartyManagerTest {

    @Test
    void seedGathersAPartyOfAwakenedPlayersWhoEnterTheNightmareTogether() {
        Launcher launcher = Launcher.start("PartyLeader");
        ServerPlayer leader = launcher.getPlayer();
        ServerPlayer friend = launcher.addPlayer("PartyFriend");
        ServerPlayer sleeper = launcher.addPlayer("PartySleeper");
        // Only the leader and the friend are awakened; the sleeper keeps the rank it starts with,
        // which is why its later click is refused.
        awaken(leader);
        awaken(friend);
        ServerLevel level = leader.m_284548_();
        BlockPos seedPos = new BlockPos(8, 70, 8);
        // A second seed at the mirrored spot gives the friend another party to try while it is
        // still a member of the first.
        BlockPos otherSeedPos = new BlockPos(-8, 70, -8);
        level.m_7731_(seedPos, DawnBlockRegistry.NIGHTMARE_SEED.get().m_49966_(), 3);
        level.m_7731_(otherSeedPos, DawnBlockRegistry.NIGHTMARE_SEED.get().m_49966_(), 3);

        useSeed(leader, seedPos);
        // The cast also checks that the leader's click opened the lobby, since any other screen
        // would throw ClassCastException here. The same screen object is read again after the
        // friend joins.
        NightmarePartyScreen screen = (NightmarePartyScreen) Minecraft.m_91087_().f_91080_;
        assertEquals(List.of("PartyLeader"), roster(screen));
        useSeed(friend, seedPos);
        assertEquals(List.of("PartyLeader", "PartyFriend"), roster(screen));

        // A sleeper is not fit for a tier 2 Nightmare; a member cannot join a second party.
        sleeper.takeReceivedMessages();
        // Both inboxes are drained first, so the checks below see only what the next two clicks
        // send.
        friend.takeReceivedMessages();
        useSeed(sleeper, seedPos);
        useSeed(friend, otherSeedPos);
        assertEquals(List.of("Your rank is not fit to challenge this Nightmare."), lines(sleeper.takeReceivedMessages()));
        assertEquals(List.of("You are already in a different Nightmare party."), lines(friend.takeReceivedMessages()));
        // Neither refused click changes the first party's roster.
        assertEquals(List.of("PartyLeader", "PartyFriend"), roster(screen));

        // "Leave" closes the lobby and takes the leader out; clicking the seed again rejoins.
        screen.m_6375_(screen.f_96543_ / 2, screen.f_96544_ / 2 - 70 + 140 + 16 + 26 + 10, 0);
        // The click above lands at half of f_96544_ plus 122 (−70 + 140 + 16 + 26 + 10), which is
        // 26 pixels below the point used for Enter the Nightmare (plus 96). After leaving, the
        // client has a null screen.
        assertNull(Minecraft.m_91087_().f_91080_);
        useSeed(leader, seedPos);
        screen = (NightmarePartyScreen) Minecraft.m_91087_().f_91080_;
        // The friend stays in the party while the leader is out, and the rejoining leader is
        // listed after the friend, so a rejoin puts the member at the end.
        assertEquals(List.of("PartyFriend", "PartyLeader"), roster(screen));

        // "Enter the Nightmare" starts it for the whole party and closes the lobby.
        screen.m_6375_(screen.f_96543_ / 2, screen.f_96544_ / 2 - 70 + 140 + 16 + 10, 0);
        // This only checks that the lobby is no longer shown, not that no screen is open.
        assertFalse(Minecraft.m_91087_().f_91080_ instanceof NightmarePartyScreen);
        // The move into the Nightmare is checked only after 100 server ticks, and it is checked
        // for both members.
        for (int tick = 0; tick < 100; tick++) {
            launcher.tick();
        }
        assertEquals(DawnDimensionRegistry.NIGHTMARE_KEY, launcher.getPlayer().m_284548_().m_46472_());
        assertEquals(DawnDimensionRegistry.NIGHTMARE_KEY, friend.m_284548_().m_46472_());
    }

    private static void useSeed(ServerPlayer player, BlockPos pos) {
        RightClick.on(player, pos);
    }

    // An awakened player: an element, the Sleeper rank, then the Awakened rank (level 1).
    private static void awaken(ServerPlayer player) {
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).resolve().get();
        AspectRankHelper.grantAspirant(player, aspect, Element.SHADOW);
        AspectRankHelper.promoteToSleeper(player, aspect);
        AspectRankHelper.applyRank(player, aspect, AspectRankRegistry.advance(aspect.getAspectRank(), 1));
    }

    private static List<String> lines(List<Component> messages) {
        return messages.stream().map(Component::getString).toList();
    }

    // The lobby draws each member's name as a left-aligned line.
    private static List<String> roster(NightmarePartyScreen screen) {
        List<String> names = new ArrayList<>();
        // Only m_280488_ is overridden, so the list holds exactly the strings drawn through it, in
        // drawing order; any other text drawn that way would break the roster equality checks.
        screen.m_88315_(new GuiGraphics() {
            @Override
            public void m_280488_(Font font, String text, int x, int y, int color) {
                names.add(text);
            }
        }, 0, 0, 0);
        return names;
    }
}
