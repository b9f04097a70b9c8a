/*
 * Evolution gate that reads the player's soul core capability and compares its max Soul Essence
 * with a fixed threshold; the aspect argument is never read.
 */
package net.melverio.shadow_slave.aspects.evolution.conditions;

import net.melverio.shadow_slave.aspects.evolution.AspectEvolutionCondition;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.minecraft.server.level.ServerPlayer;

/**
 * Satisfied once the player's max Soul Essence capacity reaches {@code minCapacity}.
 * Players without a soul core never satisfy it.
 */
public final class SoulEssenceCapacityAtLeastCondition implements AspectEvolutionCondition {

    private final double minCapacity;

    public SoulEssenceCapacityAtLeastCondition(double minCapacity) {
        this.minCapacity = minCapacity;
    }

    @Override
    public boolean isMet(ServerPlayer player, AspectComponent aspect) {
        // An absent capability yields false, and the check is inclusive, so a capacity of exactly
        // 700 meets a 700 threshold.
        return player.getCapability(SoulCoreComponentProvider.SOUL_CORE)
            .map(core -> core.getMaxSoulEssence() >= minCapacity)
            .orElse(false);
    }

    @Override
    public String describe() {
        // The int cast truncates only the label, so 750.9 shows as 750 while isMet still compares
        // the full double.
        return "Reach " + (int) minCapacity + " max Soul Essence";
    }
}
