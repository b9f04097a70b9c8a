package net.melverio.shadow_slave.aspects.evolution.conditions;

import java.util.List;
import java.util.stream.Collectors;

import net.melverio.shadow_slave.aspects.evolution.AspectEvolutionCondition;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * Composite condition satisfied when every child condition is satisfied.
 * Use as a top level "all of these prerequisites" gate on a single evolution.
 */
public final class AllOf implements AspectEvolutionCondition {

    private final List<AspectEvolutionCondition> children;

    public AllOf(AspectEvolutionCondition... children) {
        // List.of copies the varargs array, so later changes to that array have no effect. A null
        // child throws.
        this.children = List.of(children);
    }

    @Override
    public boolean isMet(ServerPlayer player, AspectComponent aspect) {
        // Stops at the first unmet child. With no children the condition is always met, and
        // describe returns an empty string.
        for (AspectEvolutionCondition child : children) {
            if (!child.isMet(player, aspect)) return false;
        }
        return true;
    }

    @Override
    public String describe() {
        // Nested composites are joined without parentheses, so the text loses their grouping.
        return children.stream().map(AspectEvolutionCondition::describe).collect(Collectors.joining(" AND "));
    }
}
