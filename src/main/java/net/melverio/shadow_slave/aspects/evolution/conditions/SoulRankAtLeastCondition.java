package net.melverio.shadow_slave.aspects.evolution.conditions;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.aspects.evolution.AspectEvolutionCondition;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * Satisfied once the Soul Rank of the component's Aspect Rank is at or above
 * {@code minSoulRank}. Components without an Aspect Rank never satisfy it.
 */
public final class SoulRankAtLeastCondition implements AspectEvolutionCondition {

    private final AbstractAspectRank.SoulRank minSoulRank;

    public SoulRankAtLeastCondition(AbstractAspectRank.SoulRank minSoulRank) {
        this.minSoulRank = minSoulRank;
    }

    @Override
    public boolean isMet(ServerPlayer player, AspectComponent aspect) {
        // The null check keeps components without an Aspect Rank from throwing. Soul Ranks are
        // compared by ordinal and the check is inclusive.
        return aspect.getAspectRank() != null
            && aspect.getAspectRank().getSoulRank().ordinal() >= minSoulRank.ordinal();
    }

    @Override
    public String describe() {
        // Shows the enum constant name as declared, not a formatted label.
        return "Reach Soul Rank " + minSoulRank.name();
    }
}
