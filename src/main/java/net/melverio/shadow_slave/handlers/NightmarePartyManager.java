/*
 * Server-side tracker of Nightmare parties still gathering, each keyed by the block position it
 * was opened from. openOrJoin checks the tier, the player's rank and that they belong to no other
 * party. It then creates or joins the session at that position, opens the party screen and resyncs
 * member names. leave and logout remove a member and drop the session once it is empty. start
 * picks the online, still-eligible members, asks NightmareInstanceHandler for a group instance,
 * and on success discards the session and closes the screen for all online members. All of this
 * state lives in the static ACTIVE map.
 */
package net.melverio.shadow_slave.handlers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CCloseNightmarePartyScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2COpenNightmarePartyScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncNightmarePartyPacket;
import net.melverio.shadow_slave.nightmare.NightmarePartySession;
import net.melverio.shadow_slave.nightmare.NightmareTierDefinition;
import net.melverio.shadow_slave.registry.NightmareTierRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "dots")
public class NightmarePartyManager {

    /**
     * One session per source position. A player's session is found by scanning every value, and
     * openOrJoin refuses a second party, so each player should appear in at most one session.
     */
    private static final Map<BlockPos, NightmarePartySession> ACTIVE = new HashMap<>();

    private NightmarePartyManager() {
    }

    public static void openOrJoin(ServerPlayer player, BlockPos pos, int tier) {
        NightmareTierDefinition tierDef = NightmareTierRegistry.get(tier);
        // An unknown tier ends the call with no message to the player.
        if (tierDef == null) return;

        // Eligibility is checked before membership, so a rejected player is never added to a
        // session.
        if (!isEligible(player, tierDef)) {
            message(player, "Your rank is not fit to challenge this Nightmare.");
            return;
        }

        NightmarePartySession existingElsewhere = findPartyForPlayer(player.m_20148_());
        // A player already in the party at this same position passes and runs the join steps
        // again, reopening the screen and resyncing.
        if (existingElsewhere != null && !existingElsewhere.getSourcePos().equals(pos)) {
            message(player, "You are already in a different Nightmare party.");
            return;
        }

        // The tier argument only matters when a session is created. Joining an existing session at
        // pos keeps that session's tier, even if a different tier was passed.
        NightmarePartySession session = ACTIVE.computeIfAbsent(pos,
                key -> new NightmarePartySession(pos, tier));
        session.getMembers().add(player.m_20148_());

        DawnNetwork.sendToPlayer(new S2COpenNightmarePartyScreenPacket(tier), player);
        // Sent after the open packet, so the joiner's newly opened screen receives the current
        // name list.
        syncSession(session);
    }

    public static void leave(ServerPlayer player) {
        NightmarePartySession session = findPartyForPlayer(player.m_20148_());
        if (session == null) return;

        session.getMembers().remove(player.m_20148_());
        // An empty session is removed so the position can host a fresh party. Otherwise the
        // remaining members get an updated name list. The leaving player is sent nothing here.
        if (session.getMembers().isEmpty()) {
            ACTIVE.remove(session.getSourcePos());
        } else {
            syncSession(session);
        }
    }

    public static void start(ServerPlayer player) {
        NightmarePartySession session = findPartyForPlayer(player.m_20148_());
        if (session == null) return;

        // The tier is looked up again from the session, since it was fixed when the party formed.
        NightmareTierDefinition tierDef = NightmareTierRegistry.get(session.getTier());
        if (tierDef == null) return;

        List<ServerPlayer> group = new ArrayList<>();
        // Offline or no-longer-eligible members are left out of the group but stay in the session.
        // Example: with three members, one offline and one whose rank level changed, the group
        // holds only one.
        for (UUID id : session.getMembers()) {
            ServerPlayer member = onlinePlayer(id);
            if (member != null && isEligible(member, tierDef)) {
                group.add(member);
            }
        }

        // Only the player who called start is told why nothing happened.
        if (group.isEmpty()) {
            message(player, "No one in the party is fit to challenge this Nightmare anymore.");
            return;
        }

        NightmareInstanceHandler.StartResult result = NightmareInstanceHandler.startGroupInstance(
                group, tierDef.getTier(), session.getSourcePos());

        // On failure the session stays in ACTIVE, so the party can try again.
        if (result != NightmareInstanceHandler.StartResult.SUCCESS) {
            message(player, "The Nightmare would not take shape. Try again.");
            return;
        }

        ACTIVE.remove(session.getSourcePos());

        // This walks the full member list, not just the group, so excluded members who are online
        // also get their screen closed.
        for (UUID id : session.getMembers()) {
            ServerPlayer member = onlinePlayer(id);
            if (member != null) {
                DawnNetwork.sendToPlayer(new S2CCloseNightmarePartyScreenPacket(null), member);
            }
        }
    }

    /**
     * Applies the same removal as leave, so a disconnected player's UUID does not linger in a
     * session.
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        NightmarePartySession session = findPartyForPlayer(player.m_20148_());
        if (session == null) return;

        session.getMembers().remove(player.m_20148_());
        if (session.getMembers().isEmpty()) {
            ACTIVE.remove(session.getSourcePos());
        } else {
            syncSession(session);
        }
    }

    private static NightmarePartySession findPartyForPlayer(UUID playerId) {
        for (NightmarePartySession session : ACTIVE.values()) {
            // The first session containing the id is returned.
            if (session.getMembers().contains(playerId)) return session;
        }
        return null;
    }

    // Eligible only when awakened and at exactly the tier's prerequisite rank level.
    private static boolean isEligible(ServerPlayer player, NightmareTierDefinition tierDef) {
        AspectComponent cap = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        if (cap == null || !cap.isAwakened()) return false;
        // Without a rank the level is -1, which passes only if the tier's prerequisite is -1. A
        // prerequisite of 2 rejects both level 1 and level 3.
        int level = cap.getAspectRank() != null ? cap.getAspectRank().getRankLevel() : -1;
        return level == tierDef.getPrerequisiteRankLevel();
    }

    private static void syncSession(NightmarePartySession session) {
        // Names are collected first, then the same list goes to each online member. Members for
        // whom onlinePlayer gives null are neither named nor sent anything.
        List<String> names = new ArrayList<>();
        for (UUID id : session.getMembers()) {
            ServerPlayer member = onlinePlayer(id);
            if (member != null) names.add(member.m_7755_().getString());
        }
        for (UUID id : session.getMembers()) {
            ServerPlayer member = onlinePlayer(id);
            if (member != null) {
                DawnNetwork.sendToPlayer(new S2CSyncNightmarePartyPacket(names), member);
            }
        }
    }

    private static ServerPlayer onlinePlayer(UUID id) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no running server every id counts as offline.
        return server == null ? null : server.m_6846_().m_11259_(id);
    }

    private static void message(ServerPlayer player, String text) {
        player.m_5661_(
                Component.m_237113_(text).m_130940_(ChatFormatting.DARK_PURPLE), true);
    }
}
