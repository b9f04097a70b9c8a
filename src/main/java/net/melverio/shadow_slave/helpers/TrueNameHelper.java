package net.melverio.shadow_slave.helpers;

import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.handlers.NightmareSpellHandler;
import net.melverio.shadow_slave.handlers.TrueNameHandler;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncAspectPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncTrueNamePacket;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side helpers for granting a player's True Name.
 *
 * Centralises the generate → store → sync → announce sequence.
 */
public final class TrueNameHelper {

    private TrueNameHelper() {}

    /**
     * Generates a fresh dynamic True Name for {@code player}, persists it to the
     * Aspect capability, syncs both the Aspect and TrueName packets, and announces
     * it through {@link NightmareSpellHandler#speak}.
     *
     * No-op if the player has no Aspect capability or already has a True Name.
     */
    public static void tryGrant(ServerPlayer player) {
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        // The hasTrueName guard makes repeat calls no-ops, so an existing name is never
        // regenerated.
        if (aspect == null || aspect.hasTrueName()) return;

        String name = TrueNameHandler.generateDynamic(player);
        // The name is stored before syncing, so both packets and the announcement carry the
        // persisted name.
        aspect.setTrueName(name);

        // The owner receives the full Aspect state, including unlocks computed for this player.
        // Tracking players get only the name.
        DawnNetwork.sendToPlayer(new S2CSyncAspectPacket(
                aspect.getSourceElement(),
                aspect.getAspectName(),
                AspectRankRegistry.toId(aspect.getAspectRank()),
                aspect.getAllUnlockedAbilities(player),
                aspect.getAllUnlockedTechniques(player),
                name,
                aspect.getRolledAspectRankId(),
                aspect.getSecondaryElement(),
                aspect.getSecondaryAbilityKitId()
        ), player);

        DawnNetwork.sendToTracking(new S2CSyncTrueNamePacket(player.m_20148_(), name), player);

        NightmareSpellHandler.speak(player, "You have been bestowed a True Name: " + name);
    }
}
