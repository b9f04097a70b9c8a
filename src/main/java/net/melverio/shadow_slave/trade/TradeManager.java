/*
 * Runs the server side of player-to-player trades: an invite step, a shared session in which each
 * side lists echo templates or memory item stacks to give, and a two-sided confirmation that moves
 * them between the players' soul core components. Invites sit in a map keyed by the invited
 * player, and each live session is stored twice, once under each participant, so either player's
 * id finds it and teardown must clear both keys. Each successful offer change clears both ready
 * flags and pushes a fresh view to both clients. The transfer only runs from setReady once both
 * flags are true.
 */
package net.melverio.shadow_slave.trade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.components.SummonableRef;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.entities.echo.EchoTemplate;
import net.melverio.shadow_slave.helpers.TaskSchedulerHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CCloseTradeScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2COpenTradeScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncEchoRosterPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSoulCorePacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncTradeSessionPacket;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Server-side trade lifecycle. Tracks pending invites and live sessions, and
 * executes the final transfer when both parties confirm.
 */
@Mod.EventBusSubscriber(modid = "dots")
public class TradeManager {

    /** Invites expire after 30 seconds (20 ticks/second). */
    private static final int INVITE_TIMEOUT_TICKS = 600;

    /** target player -> pending invite */
    private static final Map<UUID, TradeInvite> pendingInvites = new HashMap<>();

    /** player (A or B) -> session */
    private static final Map<UUID, TradeSession> activeSessions = new HashMap<>();

    /**
     * All state and operations are static, so no instance is ever needed.
     */
    private TradeManager() {}

    // ── Invites ───────────────────────────────────────────────────────────

    public enum InviteResult { SENT, SELF, ALREADY_TRADING, TARGET_BUSY }

    /**
     * Checks run in order, so a player inviting themselves gets SELF even when already trading.
     * Whether the target already has an invite is never checked.
     */
    public static InviteResult sendInvite(ServerPlayer from, ServerPlayer to) {
        if (from.m_20148_().equals(to.m_20148_())) return InviteResult.SELF;
        if (activeSessions.containsKey(from.m_20148_())) return InviteResult.ALREADY_TRADING;
        if (activeSessions.containsKey(to.m_20148_())) return InviteResult.TARGET_BUSY;

        UUID fromId = from.m_20148_();
        UUID toId = to.m_20148_();
        TradeInvite invite = new TradeInvite(fromId, toId);
        // Keyed by target, so a second invite to the same player replaces the first, and the first
        // invite's scheduled expiry then finds a different object and does nothing.
        pendingInvites.put(toId, invite);

        from.m_213846_(Component.m_237113_(
                "Trade request sent to " + to.m_7755_().getString() + "."));
        to.m_213846_(Component.m_237113_(
                from.m_7755_().getString() + " wants to trade with you. "
                        + "Run /trade accept or /trade decline."));

        // Expire the invite if it goes unanswered
        TaskSchedulerHelper.schedule(() -> {
            // Compares by identity rather than equality, so only this exact invite expires; one
            // that was accepted, declined or replaced is left alone.
            if (pendingInvites.get(toId) == invite) expireInvite(toId, fromId);
        }, INVITE_TIMEOUT_TICKS);
        return InviteResult.SENT;
    }

    private static void expireInvite(UUID toId, UUID fromId) {
        TradeInvite invite = pendingInvites.get(toId);
        // The sender is checked again here so a newer invite from someone else to the same target
        // is not removed.
        if (invite == null || !invite.from().equals(fromId)) return; // no longer pending
        pendingInvites.remove(toId);

        ServerPlayer to = onlinePlayer(toId);
        if (to != null) to.m_213846_(Component.m_237113_("Trade request expired."));
        ServerPlayer from = onlinePlayer(fromId);
        if (from != null) from.m_213846_(Component.m_237113_("Your trade request expired."));
    }

    public enum AcceptResult { OK, NO_INVITE, INVITER_OFFLINE, ALREADY_TRADING }

    public static AcceptResult acceptInvite(ServerPlayer accepter) {
        TradeInvite invite = pendingInvites.get(accepter.m_20148_());
        if (invite == null) return AcceptResult.NO_INVITE;
        // The invite is consumed before the busy and offline checks, so any failed accept still
        // uses it up and the inviter must send a new one.
        pendingInvites.remove(accepter.m_20148_());

        if (activeSessions.containsKey(accepter.m_20148_()))
            return AcceptResult.ALREADY_TRADING;

        ServerPlayer inviter = onlinePlayer(invite.from());
        if (inviter == null) return AcceptResult.INVITER_OFFLINE;
        if (activeSessions.containsKey(inviter.m_20148_()))
            return AcceptResult.ALREADY_TRADING;

        // The inviter becomes player A and the accepter player B; this order decides which offer
        // list and ready flag each of them owns in the session.
        TradeSession session = new TradeSession(inviter.m_20148_(), accepter.m_20148_());
        // Both keys point to the same session object, so changes made through either player's
        // entry are seen by both.
        activeSessions.put(inviter.m_20148_(), session);
        activeSessions.put(accepter.m_20148_(), session);

        // Open the trade screen on both ends
        DawnNetwork.sendToPlayer(
                new S2COpenTradeScreenPacket(accepter.m_20148_(), accepter.m_7755_().getString()),
                inviter);
        DawnNetwork.sendToPlayer(
                new S2COpenTradeScreenPacket(inviter.m_20148_(), inviter.m_7755_().getString()),
                accepter);
        // The first sync sends two empty offers with both sides not ready.
        syncSession(session);
        return AcceptResult.OK;
    }

    public static boolean declineInvite(ServerPlayer decliner) {
        // Removing and reading in one step means a second decline finds nothing and returns false.
        TradeInvite invite = pendingInvites.remove(decliner.m_20148_());
        if (invite == null) return false;
        decliner.m_213846_(Component.m_237113_("Trade request declined."));
        ServerPlayer inviter = onlinePlayer(invite.from());
        if (inviter != null) inviter.m_213846_(Component.m_237113_(
                decliner.m_7755_().getString() + " declined your trade request."));
        return true;
    }

    // ── Offer manipulation ────────────────────────────────────────────────

    public enum OfferResult {
        OK, NOT_IN_TRADE, NOT_OWNED, ALREADY_OFFERED, NOT_OFFERED, SUMMONED, OFFER_FULL
    }

    public static OfferResult updateOffer(ServerPlayer player, SummonableRef ref, boolean add) {
        TradeSession session = activeSessions.get(player.m_20148_());
        if (session == null) return OfferResult.NOT_IN_TRADE;

        List<SummonableRef> myOffer = session.offerFor(player.m_20148_());
        if (add) {
            // Duplicate and size checks come before the ownership checks, so a tenth ref on a full
            // offer of nine returns OFFER_FULL even if the player does not own it.
            if (myOffer.contains(ref)) return OfferResult.ALREADY_OFFERED;
            if (myOffer.size() >= TradeSession.MAX_OFFER_SIZE) return OfferResult.OFFER_FULL;
            if (!isOwned(player, ref)) return OfferResult.NOT_OWNED;
            if (isSummoned(player, ref)) return OfferResult.SUMMONED;
            myOffer.add(ref);
        } else {
            // Removal skips the ownership check, so a ref can be withdrawn even after the item has
            // left the player's soul core.
            if (!myOffer.remove(ref)) return OfferResult.NOT_OFFERED;
        }

        // This runs only on success, since every failure path returns earlier.
        session.resetReady(); // any change to an offer withdraws prior confirmations
        syncSession(session);
        return OfferResult.OK;
    }

    // ── Ready confirmation ────────────────────────────────────────────────

    public static void setReady(ServerPlayer player, boolean ready) {
        TradeSession session = activeSessions.get(player.m_20148_());
        if (session == null) return;
        session.setReady(player.m_20148_(), ready);
        // Syncing before the transfer lets each client see both flags set just before the close
        // packet arrives.
        syncSession(session);

        if (session.bothReady()) {
            executeTrade(session);
        }
    }

    public static void cancelTrade(ServerPlayer player, String reason) {
        TradeSession session = activeSessions.get(player.m_20148_());
        if (session == null) return;
        // The session is torn down before the messages go out, so any request that arrives
        // afterwards finds no session.
        teardown(session);
        // A null reason falls back to a message naming the cancelling player.
        String message = reason != null ? reason
                : player.m_7755_().getString() + " cancelled the trade.";
        notifyClose(session.getPlayerA(), message);
        notifyClose(session.getPlayerB(), message);
    }

    // ── Transfer ──────────────────────────────────────────────────────────

    private static void executeTrade(TradeSession session) {
        UUID aId = session.getPlayerA();
        UUID bId = session.getPlayerB();
        ServerPlayer a = onlinePlayer(aId);
        ServerPlayer b = onlinePlayer(bId);
        // An offline participant ends the session; the message is only delivered to whoever is
        // still online, because notifyClose skips missing players.
        if (a == null || b == null) {
            teardown(session);
            notifyClose(aId, "The other player disconnected.");
            notifyClose(bId, "The other player disconnected.");
            return;
        }

        List<SummonableRef> offerA = session.offerFor(aId);
        List<SummonableRef> offerB = session.offerFor(bId);

        // Final safety check - both offers must still be fully owned and unsummoned
        for (SummonableRef ref : offerA) {
            if (!isOwned(a, ref) || isSummoned(a, ref)) {
                abortTrade(session, a.m_7755_().getString() + "'s offer changed - trade cancelled.");
                return;
            }
        }
        for (SummonableRef ref : offerB) {
            if (!isOwned(b, ref) || isSummoned(b, ref)) {
                abortTrade(session, b.m_7755_().getString() + "'s offer changed - trade cancelled.");
                return;
            }
        }

        SoulCoreComponent soulA = a.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        SoulCoreComponent soulB = b.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        if (soulA == null || soulB == null) {
            abortTrade(session, "Trade failed - try again.");
            return;
        }

        // A's items go to B first, then B's to A; the two lists are separate, so this order does
        // not change what each player ends up with.
        transfer(soulA, soulB, offerA);
        transfer(soulB, soulA, offerB);

        // Teardown comes before the client syncs, so the session is already gone by the time the
        // clients hear the result.
        teardown(session);
        syncSoulCore(a);
        syncSoulCore(b);
        syncEchoRoster(a);
        syncEchoRoster(b);
        // A null message closes the screen without showing a cancel reason, unlike notifyClose.
        DawnNetwork.sendToPlayer(new S2CCloseTradeScreenPacket(null), a);
        DawnNetwork.sendToPlayer(new S2CCloseTradeScreenPacket(null), b);
        a.m_213846_(Component.m_237113_("Trade with " + b.m_7755_().getString() + " complete."));
        b.m_213846_(Component.m_237113_("Trade with " + a.m_7755_().getString() + " complete."));
    }

    private static void abortTrade(TradeSession session, String message) {
        teardown(session);
        notifyClose(session.getPlayerA(), message);
        notifyClose(session.getPlayerB(), message);
    }

    /**
     * Moves a list of offered entities from one component to another.
     * Templates are re-instantiated in the receiver so their UUID is preserved.
     */
    private static void transfer(SoulCoreComponent from, SoulCoreComponent to,
                                 List<SummonableRef> refs) {
        for (SummonableRef ref : refs) {
            // Any ref that is not a MEMORY is treated as an echo template.
            if (ref.type() == SummonableRef.Type.MEMORY) {
                findMemory(from, ref.refId()).ifPresent(stack -> {
                    // The stack is copied before it is removed from the giver, so the receiver
                    // gets its own stack.
                    ItemStack copy = stack.m_41777_();
                    from.removeMemory(stack);
                    to.addMemory(copy);
                });
            } else {
                // A ref whose item is no longer found is skipped without error.
                from.getTemplate(ref.refId()).ifPresent(template -> {
                    from.removeTemplate(template.id());
                    // The new template keeps the id, entity type and current and max health of the
                    // one that was removed.
                    to.addTemplate(new EchoTemplate(template.id(), template.entityType(),
                            template.getCurrentHealth(), template.getMaxHealth()));
                });
            }
        }
    }

    // ── Offer validation ──────────────────────────────────────────────────

    private static boolean isOwned(ServerPlayer player, SummonableRef ref) {
        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        // A player with no soul core owns nothing, so every ref fails this check.
        if (soul == null) return false;
        if (ref.type() == SummonableRef.Type.ECHO) {
            return soul.getTemplate(ref.refId()).isPresent();
        }
        return findMemory(soul, ref.refId()).isPresent();
    }

    private static boolean isSummoned(ServerPlayer player, SummonableRef ref) {
        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        // Returning true here makes executeTrade and updateOffer reject the ref.
        if (soul == null) return true; // unknown state - treat as unsafe to trade
        if (ref.type() == SummonableRef.Type.ECHO) {
            return soul.isSummoned(ref.refId());
        }
        // Memories count as summoned when a stack in the summoned list carries a MemoryUUID tag
        // equal to the ref id.
        UUID refId = ref.refId();
        return soul.getSummonedMemories().stream().anyMatch(stack ->
                stack.m_41782_() && stack.m_41783_().m_128403_("MemoryUUID")
                        && stack.m_41783_().m_128342_("MemoryUUID").equals(refId));
    }

    private static Optional<ItemStack> findMemory(SoulCoreComponent soul, UUID refId) {
        // Stacks with no tag or no MemoryUUID entry are skipped; if several stacks share the id,
        // the first one in the list is returned.
        return soul.getMemories().stream()
                .filter(stack -> stack.m_41782_() && stack.m_41783_().m_128403_("MemoryUUID")
                        && stack.m_41783_().m_128342_("MemoryUUID").equals(refId))
                .findFirst();
    }

    // ── Syncing ───────────────────────────────────────────────────────────

    private static void syncSession(TradeSession session) {
        sendSyncTo(session, session.getPlayerA());
        sendSyncTo(session, session.getPlayerB());
    }

    private static void sendSyncTo(TradeSession session, UUID id) {
        ServerPlayer player = onlinePlayer(id);
        if (player == null) return;
        // Each client gets its own offer as the first list and ready flag and the other player's
        // as the second.
        UUID otherId = session.otherPlayer(id);
        ServerPlayer other = onlinePlayer(otherId);

        List<TradeOfferEntry> myEntries = buildOfferEntries(player, session.offerFor(id));
        // If the other player is offline, an empty list is sent instead of their offer.
        List<TradeOfferEntry> theirEntries = other == null
                ? List.of() : buildOfferEntries(other, session.offerFor(otherId));

        DawnNetwork.sendToPlayer(new S2CSyncTradeSessionPacket(
                myEntries, theirEntries, session.isReady(id), session.isReady(otherId)), player);
    }

    /** Resolves offer refs into display entries using the offering player's capability. */
    private static List<TradeOfferEntry> buildOfferEntries(ServerPlayer owner, List<SummonableRef> refs) {
        // Refs whose item can no longer be found are dropped from the display without error, so
        // the shown list may be shorter than the offer.
        List<TradeOfferEntry> entries = new ArrayList<>();
        SoulCoreComponent soul = owner.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        if (soul == null) return entries;

        for (SummonableRef ref : refs) {
            if (ref.type() == SummonableRef.Type.MEMORY) {
                findMemory(soul, ref.refId()).ifPresent(stack ->
                        entries.add(new TradeOfferEntry(ref, stack.m_41777_(), stack.m_41786_().getString())));
            } else {
                soul.getTemplate(ref.refId()).ifPresent(template ->
                        entries.add(new TradeOfferEntry(ref, resolveEchoIcon(template.entityType()),
                                template.entityType().m_20676_().getString())));
            }
        }
        return entries;
    }

    /** Uses the entity's spawn egg as its icon, or an empty stack if there is none. */
    private static ItemStack resolveEchoIcon(EntityType<?> type) {
        // For example, an entity type with id minecraft:zombie leads to the item id
        // minecraft:zombie_spawn_egg.
        ResourceLocation typeId = EntityType.m_20613_(type);
        ResourceLocation eggId = new ResourceLocation(typeId.m_135827_(),
                typeId.m_135815_() + "_spawn_egg");
        Item egg = ForgeRegistries.ITEMS.getValue(eggId);
        // A null lookup gives an empty stack.
        return egg == null ? ItemStack.f_41583_ : new ItemStack(egg);
    }

    private static void syncSoulCore(ServerPlayer player) {
        // Sends the essence, saturation, madness and memory lists in one packet so the client's
        // soul core view matches the post-trade memories.
        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(cap -> DawnNetwork.sendToPlayer(
                new S2CSyncSoulCorePacket(cap.getSoulEssence(), cap.getMaxSoulEssence(),
                        cap.getSoulSaturation(), cap.getMaxSoulSaturation(),
                        cap.getSoulEssenceRegen(), cap.getMadness(),
                        cap.getMemories(), cap.getSummonedMemories()), player));
    }

    private static void syncEchoRoster(ServerPlayer player) {
        // Sends owned templates and summoned instances, so traded echoes appear in or vanish from
        // each roster.
        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(cap -> DawnNetwork.sendToPlayer(
                new S2CSyncEchoRosterPacket(cap.getOwnedEchoTemplates(), cap.getSummonedInstances()), player));
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private static void teardown(TradeSession session) {
        // Both keys must be removed; leaving one would keep that player blocked as already
        // trading.
        activeSessions.remove(session.getPlayerA());
        activeSessions.remove(session.getPlayerB());
    }

    private static void notifyClose(UUID id, String message) {
        ServerPlayer player = onlinePlayer(id);
        // Offline players are skipped, so callers need not check before calling.
        if (player == null) return;
        player.m_213846_(Component.m_237113_(message));
        DawnNetwork.sendToPlayer(new S2CCloseTradeScreenPacket(message), player);
    }

    private static ServerPlayer onlinePlayer(UUID id) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Returns null when no server is running or the player is not online.
        return server == null ? null : server.m_6846_().m_11259_(id);
    }

    /** Drop pending invites and cancel any live session when a participant logs out. */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only server-side players have trade state to clean up.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        UUID id = player.m_20148_();

        // Drops the invite sent to this player, then every invite sent by them; their scheduled
        // expiries later find nothing and return quietly.
        pendingInvites.remove(id);
        pendingInvites.entrySet().removeIf(entry -> entry.getValue().from().equals(id));

        TradeSession session = activeSessions.get(id);
        if (session == null) return;
        teardown(session);
        // Only the remaining player is told, since the one logging out is leaving.
        UUID otherId = session.otherPlayer(id);
        ServerPlayer other = onlinePlayer(otherId);
        if (other != null) {
            other.m_213846_(Component.m_237113_(
                    player.m_7755_().getString() + " disconnected - trade cancelled."));
            DawnNetwork.sendToPlayer(
                    new S2CCloseTradeScreenPacket("The other player disconnected."), other);
        }
    }

    /**
     * One pending invite, stored under its target's id, with the sender used for expiry checks and
     * replies.
     */
    private record TradeInvite(UUID from, UUID to) {}
}
