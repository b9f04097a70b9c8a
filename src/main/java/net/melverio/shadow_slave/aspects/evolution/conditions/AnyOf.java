package net.melverio.shadow_slave.aspects.evolution.conditions;

import java.util.List;
import java.util.stream.Collectors;

import net.melverio.shadow_slave.aspects.evolution.AspectEvolutionCondition;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * Composite condition satisfied when any child condition is satisfied.
 * Use as an OR gate inside {@code conditions} to express "approach A or approach B".
 */
public final class AnyOf implements AspectEvolutionCondition {

    private final List<AspectEvolutionCondition> children;

    public AnyOf(AspectEvolutionCondition... children) {
        // List.of copies the varargs array, so later changes to that array have no effect. A null
        // child throws.
        this.children = List.of(children);
    }

    @Override
    public boolean isMet(ServerPlayer player, AspectComponent aspect) {
        for (AspectEvolutionCondition child : children) {
            // Stops at the first met child. With no children the condition is never met, and
            // describe returns an empty string.
            if (child.isMet(player, aspect)) return true;
        }
        return false;
    }

    @Override
    public String describe() {
        // Nested composites are joined without parentheses, so "A OR B AND C" does not show the
        // grouping.
        return children.stream().map(AspectEvolutionCondition::describe).collect(Collectors.joining(" OR "));
    }
}
