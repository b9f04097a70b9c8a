package net.melverio.shadow_slave.aspects.evolution;

import java.util.List;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.aspects.AbstractAspectRank.AspectRank;
import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * One step in an element's evolution chain.
 *
 * <p>An aspect stored at {@link #getFromRank()} that meets every requirement in
 * {@link #getConditions()} may evolve into {@link #getToRank()}. If
 * {@link #getToElement()} is non null the evolution also shifts the component to
 * that element — used when Soul aspects evolve into Shadow.</p>
 *
 * <p>The condition list is copied on construction and cannot be modified.</p>
 */
public final class AspectEvolutionPath {

    private final AspectRank fromRank;
    private final AspectRank toRank;
    @Nullable private final Element toElement;
    private final List<AspectEvolutionCondition> conditions;

    public AspectEvolutionPath(AspectRank fromRank,
                               AspectRank toRank,
                               List<AspectEvolutionCondition> conditions) {
        // A null target element means the aspect keeps its element when it evolves.
        this(fromRank, toRank, null, conditions);
    }

    public AspectEvolutionPath(AspectRank fromRank,
                               AspectRank toRank,
                               @Nullable Element toElement,
                               List<AspectEvolutionCondition> conditions) {
        this.fromRank = fromRank;
        this.toRank = toRank;
        this.toElement = toElement;
        // Takes an unmodifiable snapshot, so later edits to the caller's list have no effect. A
        // null list or a null condition throws here.
        this.conditions = List.copyOf(conditions);
    }

    public AspectRank getFromRank() {
        return fromRank;
    }

    public AspectRank getToRank() {
        return toRank;
    }

    /** Element the aspect becomes after evolving, or null if the element carries over. */
    @Nullable
    public Element getToElement() {
        return toElement;
    }

    public List<AspectEvolutionCondition> getConditions() {
        return conditions;
    }

    /**
     * Returns true if every condition currently evaluates true for the supplied
     * player and aspect component.
     */
    public boolean isSatisfiedBy(ServerPlayer player, AspectComponent aspect) {
        // Conditions are checked in order, and checking stops at the first failure. An empty list
        // is always satisfied.
        for (AspectEvolutionCondition condition : conditions) {
            if (!condition.isMet(player, aspect)) return false;
        }
        return true;
    }
}
