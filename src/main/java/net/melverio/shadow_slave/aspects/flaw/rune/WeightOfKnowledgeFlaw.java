/*
 * Drains Soul Essence on a fixed tick interval, scaled by how many enchantments the player has
 * discovered. The drain size comes from the sorcery capability's discovered-enchantment collection
 * and is taken through the soul core capability. If either capability is missing, no drain is
 * applied.
 */
package net.melverio.shadow_slave.aspects.flaw.rune;

import net.melverio.shadow_slave.aspects.flaw.FlawDefinition;
import net.melverio.shadow_slave.capabilities.components.SorceryComponent;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SorceryComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.minecraft.world.entity.player.Player;

/**
 * Rune-Flame's flaw: every 200 ticks, Soul Essence is drained in proportion
 * to the number of enchantments the player has discovered.
 */
public class WeightOfKnowledgeFlaw extends FlawDefinition {

    private static final int CHECK_INTERVAL_TICKS = 200;
    private static final double DRAIN_PER_DISCOVERY = 0.1;

    public WeightOfKnowledgeFlaw() {
        super("weight_of_knowledge", "[Weight of Knowledge]");
    }

    @Override
    public String getDescription() {
        return "Too many secrets crowd the mind - the more enchantments you've discovered, the harder any one is to hold onto cleanly.";
    }

    @Override
    public void tick(Player player) {
        // The drain is applied only on the server side.
        if (player.m_9236_().f_46443_) return;

        // Runs only on ticks where the player's tick count is a multiple of 200.
        if (player.f_19797_ % CHECK_INTERVAL_TICKS != 0) return;

        SorceryComponent sorcery = player.getCapability(SorceryComponentProvider.SORCERY).orElse(null);
        // An empty discovery collection ends the tick before the soul core is looked up.
        if (sorcery == null || sorcery.getDiscoveredEnchantments().isEmpty()) return;

        // For example, 25 discovered enchantments give 25 × 0.1 = 2.5 essence per interval.
        double drain = sorcery.getDiscoveredEnchantments().size() * DRAIN_PER_DISCOVERY;

        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        if (soul != null) {
            soul.drainSoulEssence(drain);
        }
    }
}
