package net.melverio.shadow_slave.helpers;

import java.util.List;
import java.util.function.Supplier;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.aspects.ability.AspectAbilityKit;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.handlers.AspectNameHandler;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncAspectPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncAttributePacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSoulCorePacket;
import net.melverio.shadow_slave.registry.AspectAbilityKitRegistry;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.melverio.shadow_slave.registry.DawnSoundRegistry;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side helpers for granting and syncing the Aspect and Aspect Rank.
 */
public final class AspectRankHelper {

    /**
     * Pool for rollAspectRank. Entries added here join the roll with no other change, because the
     * bound below is the array length.
     */
    private static final AbstractAspectRank.AspectRank[] AWAKENING_ASPECT_RANKS = {
            AbstractAspectRank.AspectRank.ASCENDED, AbstractAspectRank.AspectRank.TRANSCENDENT,
            AbstractAspectRank.AspectRank.SUPREME
    };

    private AspectRankHelper() {}

    // ── Grant / roll ──────────────────────────────────────────────────────────

    /**
     * Rolls one of Ascended / Transcendent / Supreme, stores it in
     * {@link net.melverio.shadow_slave.capabilities.components.AspectComponent#getRolledAspectRank()}
     * and syncs the aspect. No text is sent to the player.
     */
    public static void rollAspectRank(ServerPlayer player, AspectComponent aspect) {
        // The bound is the array's own length, so the index always falls inside the array.
        AbstractAspectRank.AspectRank rolled = AWAKENING_ASPECT_RANKS[player.m_217043_().m_188503_(AWAKENING_ASPECT_RANKS.length)];
        aspect.setRolledAspectRank(rolled);
        syncAspect(player, aspect);
    }

    /**
     * Stores the {@code element} and a rolled aspect name for a player who has not
     * awakened yet, rolls attributes for the element and syncs both. The aspect rank
     * is left unchanged.
     */
    public static void grantAspirant(ServerPlayer player, AspectComponent aspect, Element element) {
        if (element == null) return;
        // Once a player has awakened, this method can no longer re-roll the element or name.
        if (aspect.isAwakened()) return; // Player is already awakened — ignore

        aspect.setSourceElement(element.getId());
        aspect.setAspectName(AspectNameHandler.roll(element, player.m_217043_()));
        // No rank roll, no ability grant — the Sleeper rank is rolled by promoteToSleeper()

        player.getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(attributes -> {
            // Attributes are rolled and synced only when the capability exists. The aspect sync
            // below runs either way.
            RandomAttributeHelper.rollAndApply(player, attributes, element);
            DawnNetwork.sendToPlayer(new S2CSyncAttributePacket(
                    List.of(attributes.getAttributes()),
                    attributes.getIronConsumed(),
                    attributes.getDiceKey(),
                    attributes.getDiceKeyType()), player);
        });

        syncAspect(player, aspect);
    }

    /**
     * Grants a Secondary Element to an Awakened player.
     *
     * <p>Picks a random ability kit from the {@code secondaryElement} pool.
     * Has no effect if the player has not yet awakened, already has a secondary element,
     * attempts to use their primary element, or the pool is empty.
     */
    public static void grantSecondaryElement(ServerPlayer player, AspectComponent aspect, Element secondaryElement) {
        if (secondaryElement == null) return;
        if (!aspect.isAwakened()) return;
        if (aspect.hasSecondaryElement()) return;
        // Ids are compared as strings, so the secondary element can never equal the primary.
        if (secondaryElement.getId().equals(aspect.getSourceElement())) return;

        List<Supplier<AspectAbilityKit>> pool = AspectAbilityKitRegistry.getPool(secondaryElement);
        // An empty pool leaves the player without a secondary element and sends no sync.
        if (pool.isEmpty()) return;

        AspectAbilityKit kit = pool.get(player.m_217043_().m_188503_(pool.size())).get();
        // The element and the kit id are written together, before a single sync.
        aspect.setSecondaryElement(secondaryElement.getId());
        aspect.setSecondaryAbilityKitId(kit.getId());
        syncAspect(player, aspect);
    }

    /**
     * Promotes a player to <strong>Sleeper</strong> rank.
     *
     * <p>Valid only when the player is awakened, has a known source element, and has
     * no aspect rank yet. Rolls a Sleeper rank for the stored element, grants an ability,
     * resets the soul core to the rank and checks for an evolution.
     */
    public static void promoteToSleeper(ServerPlayer player, AspectComponent aspect) {
        if (!aspect.isAwakened()) return;
        // Only a first rank is set here. applyRank has no such guard.
        if (aspect.getAspectRank() != null) return; // a rank is already set

        Element element = Element.byId(aspect.getSourceElement());
        if (element == null) return;

        AbstractAspectRank sleeperRank = AspectRankRegistry.rollSleeperRank(element, aspect.getAspectName(), player.m_217043_());
        if (sleeperRank == null) return;

        aspect.setAspectRank(sleeperRank);
        sleeperRank.applyDefaultAttributes(player);

        AspectRankRegistry.grantRandomEligibleAbility(aspect, sleeperRank, player.m_217043_());
        // The soul core is reset to the new rank: essence refilled to max, saturation set to zero.
        syncSoulCore(player, sleeperRank);
        // The evolution check runs after the rank is set. It syncs on success, and the sync that
        // follows covers the case where nothing evolved.
        AspectEvolutionHelper.tryEvolve(player, aspect);
        syncAspect(player, aspect);
    }

    /**
     * Applies an Aspect Rank to the player: writes it to the component, grants an ability,
     * syncs the soul core max Soul Essence and regen, checks for an evolution, then syncs
     * the aspect packet. Plays a music cue on first reaching Sovereign.
     */
    public static void applyRank(ServerPlayer player, AspectComponent aspect, AbstractAspectRank newRank) {
        // This is captured before the overwrite so the Sovereign check can tell a first arrival
        // from staying in Sovereign.
        AbstractAspectRank previousRank = aspect.getAspectRank();
        aspect.setAspectRank(newRank);
        newRank.applyDefaultAttributes(player);
        AspectRankRegistry.grantRandomEligibleAbility(aspect, newRank, player.m_217043_());
        // Every rank change refills essence to the rank's max and clears saturation, even when the
        // max stays the same.
        syncSoulCore(player, newRank);
        AspectEvolutionHelper.tryEvolve(player, aspect);
        syncAspect(player, aspect);

        // The cue plays only on the change into Sovereign, including from no rank at all.
        boolean justReachedSovereign = newRank.getSoulRank() == AbstractAspectRank.SoulRank.Sovereign
                && (previousRank == null || previousRank.getSoulRank() != AbstractAspectRank.SoulRank.Sovereign);
        if (justReachedSovereign) {
            MusicCueHelper.playCue(player,
                    DawnSoundRegistry.SOVEREIGN_BY_GRIFFIN_TYLER.get(),
                    12);
        }
    }

    // ── Private sync helpers ──────────────────────────────────────────────────

    private static void syncSoulCore(ServerPlayer player, AbstractAspectRank rank) {
        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soul -> {
            // Max is set first, then current essence is filled to the same value.
            soul.setMaxSoulEssence(rank.getMaxSoulEssence());
            soul.setSoulEssence(rank.getMaxSoulEssence());
            soul.setSoulEssenceRegen(rank.getSoulEssenceRegen());
            soul.setSoulSaturation(0.0);
            DawnNetwork.sendToPlayer(new S2CSyncSoulCorePacket(
                    soul.getSoulEssence(), soul.getMaxSoulEssence(),
                    soul.getSoulSaturation(), soul.getMaxSoulSaturation(),
                    soul.getSoulEssenceRegen(), soul.getMadness(),
                    soul.getMemories(), soul.getSummonedMemories()
            ), player);
        });
    }

    public static void syncAspect(ServerPlayer player, AspectComponent aspect) {
        // The full aspect state is sent each time, so every change path can rely on this one call.
        String rankId = AspectRankRegistry.toId(aspect.getAspectRank());
        DawnNetwork.sendToPlayer(new S2CSyncAspectPacket(
                aspect.getSourceElement(), aspect.getAspectName(), rankId,
                aspect.getAllUnlockedAbilities(player),
                aspect.getAllUnlockedTechniques(player),
                aspect.getTrueName(), aspect.getRolledAspectRankId(),
                aspect.getSecondaryElement(), aspect.getSecondaryAbilityKitId()
        ), player);
    }
}
