/*
 * Heals the player by 0.5 whenever f_19797_ is a multiple of 100. This happens only while health
 * is below m_21233_ and the soul core holds more than 60 percent of its maximum essence.
 */
package net.melverio.shadow_slave.aspects.innate.dragon;

import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.minecraft.world.entity.player.Player;

/**
 * A powerful soul makes for a powerful body - a slow, modest health-
 * regeneration bonus, gated purely on soul-meter state rather than light or
 * flight.
 */
public class DraconicVigorInnate extends InnateAbilityDefinition {

    public DraconicVigorInnate() {
        super("draconic_vigor", "[Draconic Vigor]");
    }

    @Override
    public String getDescription() {
        return "A strong soul core knits flesh faster - slow bonus healing while your essence runs high.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) {
            return;
        }

        if (player.f_19797_ % 100 != 0) {
            return;
        }

        // A player already at full health skips the capability lookup entirely.
        if (player.m_21223_() >= player.m_21233_()) {
            return;
        }

        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        // A maximum of zero or less exits here, which also keeps the ratio below from dividing by
        // zero.
        if (soul == null || soul.getMaxSoulEssence() <= 0) {
            return;
        }

        double ratio = soul.getSoulEssence() / soul.getMaxSoulEssence();
        // The test is strict, so a core sitting exactly at 60 percent does not heal.
        if (ratio > 0.6) {
            player.m_5634_(0.5F);
        }
    }
}
