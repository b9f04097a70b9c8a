/*
 * Evolution gate that counts the component's manually unlocked ability ids and passes once that
 * count reaches a fixed threshold, with describe giving a matching label.
 */
package net.melverio.shadow_slave.aspects.evolution.conditions;

import net.melverio.shadow_slave.aspects.evolution.AspectEvolutionCondition;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * Satisfied once the component holds at least {@code minCount} manually
 * unlocked aspect abilities.
 */
public final class AbilitiesUnlockedCountCondition implements AspectEvolutionCondition {

    private final int minCount;

    public AbilitiesUnlockedCountCondition(int minCount) {
        this.minCount = minCount;
    }

    @Override
    public boolean isMet(ServerPlayer player, AspectComponent aspect) {
        // Only manual ids are counted: with minCount 3, two manual abilities fail and a third
        // passes, while a minCount of zero or below always passes.
        return aspect.getManualAbilityIds().size() >= minCount;
    }

    @Override
    public String describe() {
        return "Unlock " + minCount + " Aspect Abilities";
    }
}
