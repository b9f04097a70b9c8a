package net.melverio.shadow_slave.helpers;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.aspects.evolution.AspectEvolutionPath;
import net.melverio.shadow_slave.aspects.evolution.AspectEvolutionRegistry;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.melverio.shadow_slave.registry.DawnSoundRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Central logic for Aspect Evolution validation and execution.
 *
 * <h3>Evolution paths</h3>
 * Two paths exist:
 * <ol>
 *   <li><b>Rank-only:</b> the player remains in their current element. The rolled
 *       aspect rank moves to the path's target rank and a fresh ability is granted.</li>
 *   <li><b>Elemental transformation:</b> the player's source element changes to
 *       {@link AspectEvolutionPath#getToElement()}. A brand-new aspect rank is rolled
 *       for the new element and advanced to the player's current rank level. The
 *       current abilities and techniques are cleared and a fresh ability is granted.</li>
 * </ol>
 */
public final class AspectEvolutionHelper {

    private AspectEvolutionHelper() {}

    // ── Query ──────────────────────────────────────────────────────────────────

    /**
     * Returns the evolution path available to {@code aspect}, or {@code null} if
     * the player is not awakened or no path is registered for their current rank
     * in their element.
     */
    @Nullable
    public static AspectEvolutionPath getNextPath(AspectComponent aspect) {
        // Each failed step returns null, so callers treat "not eligible" and "no path" the same
        // way.
        if (aspect == null || !aspect.isAwakened()) return null;

        AbstractAspectRank.AspectRank current = aspect.getRolledAspectRank();
        if (current == null) return null;

        // If the stored element id does not resolve, evolution is blocked instead of failing.
        Element element = Element.byId(aspect.getSourceElement());
        if (element == null) return null;

        return AspectEvolutionRegistry.getNextPath(element, current);
    }

    // ── Execute ────────────────────────────────────────────────────────────────

    /**
     * Checks for an available evolution path and executes it if the player meets
     * all requirements.
     *
     * @param player        the player whose conditions to test
     * @param aspect        the player's current aspect component
     * @return              {@code true} if an evolution was executed
     */
    public static boolean tryEvolve(ServerPlayer player, AspectComponent aspect) {
        AspectEvolutionPath path = getNextPath(aspect);
        if (path == null) return false;
        // Requirements are tested before anything is written. A failed check leaves the component
        // untouched.
        if (!path.isSatisfiedBy(player, aspect)) return false;

        Element toElement = path.getToElement();

        if (toElement != null) {
            // ── Elemental transformation ────────────────────────────────────
            if (!transformElement(player, aspect, toElement)) return false;

            // Cue the flavour track for the aspect that was just acquired.
            if (toElement == Element.SHADOW) {
                MusicCueHelper.playCue(player,
                        DawnSoundRegistry.LORD_OF_SHADOWS_BY_GRIFFIN_TYLER.get(),
                        12);
            }
        }

        // Both paths move to the path's target rank
        aspect.setRolledAspectRank(path.getToRank());
        // The target rank is written only after any transformation has succeeded. The count goes
        // up once per successful evolution.
        aspect.incrementEvolutionCount();

        // Rank-only evolutions grant a fresh ability here; elemental transformations
        // already granted one in transformElement().
        if (toElement == null) {
            // This grant uses getAspectRank(), which a rank-only path leaves unchanged. The
            // ability is checked against the current aspect rank, not the rolled target.
            AspectRankRegistry.grantRandomEligibleAbility(aspect, aspect.getAspectRank(), player.m_217043_());
        }

        // A single sync after all writes covers both paths.
        AspectRankHelper.syncAspect(player, aspect);

        String message;
        if (toElement != null) {
            message = "Your Aspect's true potential stirs - it has transformed into "
                    + toElement.getAspectDisplayName() + " Rank " + path.getToRank().name() + ".";
        } else {
            message = "Your Aspect's true potential stirs - its Rank has evolved to "
                    + path.getToRank().name() + ".";
        }
        player.m_213846_(Component.m_237113_(message).m_130940_(ChatFormatting.LIGHT_PURPLE));
        return true;
    }

    // ── Internal ───────────────────────────────────────────────────────────────

    /**
     * Rolls a fresh aspect rank in {@code toElement}, then preserves the player's
     * current rank level by advancing the fresh roll by that level. If the player
     * has no rank (or level 0), the fresh roll is used as-is. Clears the current
     * abilities and techniques and grants a fresh ability.
     *
     * @return {@code true} if the roll and advance succeeded
     */
    private static boolean transformElement(ServerPlayer player, AspectComponent aspect, Element toElement) {
        AbstractAspectRank currentRank = aspect.getAspectRank();
        // A missing rank counts as level 0, so the fresh roll is kept as it is. At level 3 it is
        // advanced by 3.
        int rankLevel = currentRank != null ? currentRank.getRankLevel() : 0;

        AbstractAspectRank freshRoll = AspectRankRegistry.roll(toElement, player.m_217043_());
        if (freshRoll == null) return false;

        // Preserve the rank level: advance the fresh roll by the player's
        // current level so their position in the new element mirrors where they were.
        AbstractAspectRank transformed = rankLevel > 0
                ? AspectRankRegistry.advance(freshRoll, rankLevel)
                : freshRoll;

        // Nothing has been written yet, so a null advance leaves the player fully in their old
        // element.
        if (transformed == null) return false;

        // Abilities and techniques are cleared before the new rank is set. The grant comes last so
        // the fresh ability survives the clear.
        aspect.setSourceElement(toElement.getId());
        aspect.setAspectName(transformed.getFlavorName());
        aspect.clearAbilities();
        aspect.clearTechniques();
        aspect.setAspectRank(transformed);
        AspectRankRegistry.grantRandomEligibleAbility(aspect, transformed, player.m_217043_());
        return true;
    }

}
