package net.melverio.shadow_slave.aspects.evolution;

import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * A single requirement that must be met for an Aspect Evolution to fire.
 *
 * <p>Conditions are small, composable and self-describing: {@link #isMet}
 * answers the question, {@link #describe} gives a readable summary.
 * Composites ({@code AnyOf}, {@code AllOf}) let content define arbitrary
 * boolean trees without inventing new primitive conditions for every combination.</p>
 */
public interface AspectEvolutionCondition {

    /**
     * Returns true if this condition is currently satisfied by {@code player}
     * and the supplied aspect component.
     */
    boolean isMet(ServerPlayer player, AspectComponent aspect);

    /**
     * Short human readable string explaining what this condition demands,
     * for example "Unlock 3 Aspect Abilities".
     */
    String describe();
}
