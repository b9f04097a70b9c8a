/*
 * Drives the trade flow from invite to completion between two players. The launcher's own player
 * has a client here, so its TradeScreen is rendered and clicked through DrawnText. The partner has
 * no client in this process, so its offers and readiness are fed straight to the packet handlers
 * with a context naming it as the sender. The helpers read memories from the soul-core capability,
 * build a SummonableRef from a memory's MemoryUUID, and match on-screen labels by their first 14
 * characters. Each test starts its own launcher, gives memories with /weave, then checks chat,
 * screen state and memory lists after each step.
 */
package net.melverio.shadow_slave.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.components.SummonableRef;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.client.DrawnText;
import net.melverio.shadow_slave.client.screen.TradeScreen;
import net.melverio.shadow_slave.network.packets.C2S.C2SSetTradeReadyPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SUpdateTradeOfferPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** /trade between the client's player and a second player whose client is elsewhere. */
class TradeTest {
    /**
     * The capability is unwrapped with resolve().get(), so a player without a soul core makes the
     * test throw instead of yielding null.
     */
    private static SoulCoreComponent soulCore(ServerPlayer player) {
        return player.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get();
    }

    /**
     * A memory is referenced by the UUID stored under MemoryUUID in its stack data; the tests read
     * the same key again when they compare memory lists after a swap.
     */
    private static SummonableRef ref(ItemStack memory) {
        return new SummonableRef(SummonableRef.Type.MEMORY, memory.m_41783_().m_128342_("MemoryUUID"));
    }

    // The partner's client is not in this process; its packets arrive at the server as the game hands them on.
    private static NetworkEvent.Context from(ServerPlayer player) {
        // The handlers take a supplier of this context, so each call passes () -> from(player) to
        // name which player sent it.
        return new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, player);
    }

    // Long labels are cut short on screen, so a label is found by its start.
    private static boolean shows(List<String> drawn, String label) {
        // Example: for a 20-character label, text only has to begin with the label's first 14
        // characters; a 9-character label must match in full, since min(14, 9) is 9.
        return drawn.stream().anyMatch(text -> text.startsWith(label.substring(0, Math.min(14, label.length()))));
    }

    /**
     * Adds a second player to the same server; with no client of its own, its chat is read back
     * through takeReceivedMessages.
     */
    private static ServerPlayer partner(Launcher launcher, String name) {
        ServerPlayer partner = launcher.addPlayer(name);
        launcher.getServer().m_6846_().m_5749_(partner.m_36316_());
        return partner;
    }

    @Test
    void twoPlayersSwapMemoriesThroughTheTradeScreen() {
        Launcher launcher = Launcher.start("Trader");
        ServerPlayer trader = launcher.getPlayer();
        ServerPlayer partner = partner(launcher, "Partner");
        launcher.runCommand("/weave memory give midnight_shard");
        launcher.runCommand(partner, "/weave memory give blood_blossom");
        // Each player holds only the memory just given, so index 0 is that memory; the
        // single-element lists checked at the end rely on this.
        ItemStack shard = soulCore(trader).getMemories().get(0);
        ItemStack blossom = soulCore(partner).getMemories().get(0);
        // The display names are taken before the trade so that the screen can be searched for both
        // memories by name.
        String shardName = shard.m_41786_().getString();
        String blossomName = blossom.m_41786_().getString();

        assertEquals(List.of("Trade request sent to Partner."), launcher.runCommand("/trade Partner"));
        assertTrue(partner.takeReceivedMessages().stream().anyMatch(
                m -> m.getString().equals("Trader wants to trade with you. Run /trade accept or /trade decline.")));
        launcher.runCommand(partner, "/trade accept");
        // Accepting opens the TradeScreen on the inviter's client; assertInstanceOf both checks
        // that and hands back the screen, cast.
        TradeScreen screen = assertInstanceOf(TradeScreen.class, Minecraft.m_91087_().f_91080_);

        // The trader picks the shard from the picker; the partner offers the blossom.
        assertTrue(DrawnText.click(screen, "+ Add Item"));
        // The picker lists the trader's memories, and the shard must be among them, matched by the
        // start of its name.
        List<String> picker = DrawnText.render(screen, 0, 0);
        assertTrue(picker.contains("Add to Offer") && shows(picker, shardName), picker.toString());
        // Presses at the screen's horizontal centre, 60 pixels above its middle (-84 + 24), the
        // spot the shard's picker entry is taken to occupy; the next render confirms the shard
        // landed in the offer.
        screen.m_6375_(screen.f_96543_ / 2, screen.f_96544_ / 2 - 84 + 24, 0);
        // true adds the memory to the offer; the next test shows false withdrawing one.
        C2SUpdateTradeOfferPacket.handle(new C2SUpdateTradeOfferPacket(ref(blossom), true), () -> from(partner));
        List<String> shown = DrawnText.render(screen, 0, 0);
        assertTrue(shows(shown, shardName) && shows(shown, blossomName), shown.toString());

        // The trader's readiness alone leaves the trade open, and the screen shows it waiting on
        // the partner.
        assertTrue(DrawnText.click(screen, "Ready"));
        assertTrue(DrawnText.render(screen, 0, 0).contains("Waiting for Partner..."));
        // When the partner confirms as well, the swap runs straight away, with no tick in between:
        // the screen closes and each side ends up holding the other's memory.
        C2SSetTradeReadyPacket.handle(new C2SSetTradeReadyPacket(true), () -> from(partner));

        assertNull(Minecraft.m_91087_().f_91080_);
        // Each side's memories are compared as a list of MemoryUUIDs, so each must hold exactly
        // the other's memory and nothing more.
        assertEquals(List.of(blossom.m_41783_().m_128342_("MemoryUUID")),
                soulCore(trader).getMemories().stream().map(m -> m.m_41783_().m_128342_("MemoryUUID")).toList());
        assertEquals(List.of(shard.m_41783_().m_128342_("MemoryUUID")),
                soulCore(partner).getMemories().stream().map(m -> m.m_41783_().m_128342_("MemoryUUID")).toList());
        assertTrue(launcher.takeChat().contains("Trade with Partner complete."));
        assertTrue(partner.takeReceivedMessages().stream().anyMatch(m -> m.getString().equals("Trade with Trader complete.")));
    }

    @Test
    void offersAreCheckedAndAnyChangeWithdrawsReadiness() {
        Launcher launcher = Launcher.start("Offerer");
        ServerPlayer offerer = launcher.getPlayer();
        ServerPlayer partner = partner(launcher, "Taker");
        launcher.runCommand("/weave memory give midnight_shard");
        launcher.runCommand("/weave memory give sin_of_solace");
        launcher.runCommand(partner, "/weave memory give blood_blossom");
        SummonableRef shard = ref(soulCore(offerer).getMemories().get(0));
        SummonableRef sin = ref(soulCore(offerer).getMemories().get(1));
        SummonableRef blossom = ref(soulCore(partner).getMemories().get(0));

        // An offer made before any trade is open is refused with NOT_IN_TRADE.
        assertEquals(TradeManager.OfferResult.NOT_IN_TRADE, TradeManager.updateOffer(offerer, shard, true));
        launcher.runCommand("/trade Taker");
        launcher.runCommand(partner, "/trade accept");

        assertEquals(TradeManager.OfferResult.OK, TradeManager.updateOffer(offerer, shard, true));
        // Offering the same memory twice gives ALREADY_OFFERED; offering the partner's memory, or
        // an ECHO reference with a random UUID, gives NOT_OWNED.
        assertEquals(TradeManager.OfferResult.ALREADY_OFFERED, TradeManager.updateOffer(offerer, shard, true));
        assertEquals(TradeManager.OfferResult.NOT_OWNED, TradeManager.updateOffer(offerer, blossom, true));
        assertEquals(TradeManager.OfferResult.NOT_OWNED,
                TradeManager.updateOffer(offerer, new SummonableRef(SummonableRef.Type.ECHO, UUID.randomUUID()), true));
        // Withdrawing (false) a memory that was never offered gives NOT_OFFERED.
        assertEquals(TradeManager.OfferResult.NOT_OFFERED, TradeManager.updateOffer(offerer, sin, false));
        // Registering the second memory as summoned makes offering it give SUMMONED.
        soulCore(offerer).addSummonedMemory(soulCore(offerer).getMemories().get(1).m_41777_());
        assertEquals(TradeManager.OfferResult.SUMMONED, TradeManager.updateOffer(offerer, sin, true));

        // The partner's change withdraws the offerer's confirmation.
        TradeManager.setReady(offerer, true);
        // Once ready, the offerer's screen shows it waiting on its partner.
        assertTrue(DrawnText.render(Minecraft.m_91087_().f_91080_, 0, 0).contains("Waiting for Taker..."));
        assertEquals(TradeManager.OfferResult.OK, TradeManager.updateOffer(partner, blossom, true));
        List<String> shown = DrawnText.render(Minecraft.m_91087_().f_91080_, 0, 0);
        // The offerer's cleared readiness shows as the screen going back to its instruction line.
        assertTrue(shown.contains("Add items, then click Ready."), shown.toString());

        // An offered memory summoned before both confirm cancels the trade with nothing moved.
        soulCore(offerer).addSummonedMemory(soulCore(offerer).getMemories().get(0).m_41777_());
        // The shard was offered earlier and has now been summoned, so once both sides confirm, the
        // trade is cancelled instead of completed.
        TradeManager.setReady(offerer, true);
        TradeManager.setReady(partner, true);
        assertTrue(launcher.takeChat().contains("Offerer's offer changed - trade cancelled."));
        assertNull(Minecraft.m_91087_().f_91080_);
        // The counts show nothing moved: the offerer keeps both memories and the partner keeps its
        // one.
        assertEquals(2, soulCore(offerer).getMemories().size());
        assertEquals(1, soulCore(partner).getMemories().size());
        // With the trade ended, even the partner's withdrawal is refused as NOT_IN_TRADE.
        assertEquals(TradeManager.OfferResult.NOT_IN_TRADE, TradeManager.updateOffer(partner, blossom, false));
    }

    @Test
    void invitesCanBeRefusedDeclinedCancelledAndExpire() {
        Launcher launcher = Launcher.start("Inviter");
        ServerPlayer partner = partner(launcher, "Invitee");
        ServerPlayer third = partner(launcher, "Bystander");
        // Empties the chat gathered so far, so the assertions below see only what the trade
        // commands produce.
        launcher.takeChat();

        // Accepting with no invite pending is refused.
        assertEquals(List.of("You don't have a pending trade request."), launcher.runCommand("/trade accept"));
        launcher.runCommand("/trade Invitee");
        partner.takeReceivedMessages();
        third.takeReceivedMessages();
        assertEquals(List.of("Trade request declined."), launcher.runCommand(partner, "/trade decline"));
        assertEquals(List.of("Invitee declined your trade request."), launcher.takeChat());
        // A declined invite is gone, so accepting it afterwards finds nothing.
        assertEquals(List.of("You don't have a pending trade request."), launcher.runCommand(partner, "/trade accept"));

        // Unanswered, an invite expires after 30 seconds.
        launcher.runCommand("/trade Invitee");
        // 600 ticks is 30 seconds at the game's 20 ticks per second, the invite's lifetime.
        for (int i = 0; i < 600; i++) launcher.tick();
        assertTrue(launcher.takeChat().contains("Your trade request expired."));
        // The late accept reports the expiry first and then that no request is pending.
        assertTrue(launcher.runCommand(partner, "/trade accept").containsAll(
                List.of("Trade request expired.", "You don't have a pending trade request.")));

        // While trading, neither side takes other invites; the Cancel button ends it for both.
        launcher.runCommand("/trade Invitee");
        launcher.runCommand(partner, "/trade accept");
        // A player already in a trade refuses new invites, and is also refused when trying to send
        // one.
        assertEquals(List.of("Invitee is already trading with someone."), launcher.runCommand(third, "/trade Invitee"));
        assertEquals(List.of("You're already trading with someone."), launcher.runCommand("/trade Bystander"));
        partner.takeReceivedMessages();
        // The client's Cancel button closes its own screen and informs both players.
        assertTrue(DrawnText.click(Minecraft.m_91087_().f_91080_, "Cancel"));
        assertNull(Minecraft.m_91087_().f_91080_);
        assertTrue(launcher.takeChat().contains("Inviter cancelled the trade."));
        assertTrue(partner.takeReceivedMessages().stream().anyMatch(m -> m.getString().equals("Inviter cancelled the trade.")));

        // A partner who logs out ends the trade too.
        launcher.runCommand("/trade Invitee");
        launcher.runCommand(partner, "/trade accept");
        // Removing the partner from the server's player list ends the trade for the inviter and
        // closes its screen.
        launcher.getServer().m_6846_().m_11286_(partner);
        assertTrue(launcher.takeChat().contains("Invitee disconnected - trade cancelled."));
        assertNull(Minecraft.m_91087_().f_91080_);
        // The inviter is free again: a new invite is not refused as already trading.
        assertFalse(launcher.runCommand("/trade Bystander").contains("You're already trading with someone."));
    }
}
