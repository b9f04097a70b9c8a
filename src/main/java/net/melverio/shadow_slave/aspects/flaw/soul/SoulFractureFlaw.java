/*
 * Gives the player a small random chance of 1.0 soul damage on a fixed cadence, and only while the
 * soul core still holds essence. The checks run from cheapest to dearest: the f_46443_ level
 * check, the 300 cadence on f_19797_, a random draw, and last the capability lookup.
 */
package net.melverio.shadow_slave.aspects.flaw.soul;

import net.melverio.shadow_slave.aspects.flaw.FlawDefinition;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * A soul already at breaking point is at risk of tearing itself further.
 */
public class SoulFractureFlaw extends FlawDefinition {

    public SoulFractureFlaw() {
        super("soul_fracture", "[Soul Fracture]");
    }

    @Override
    public String getDescription() {
        return "A shattered core sometimes cracks further - a small chance of a jolt of self soul damage.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) {
            return;
        }
        if (player.f_19797_ % 300 != 0) {
            return;
        }
        // Only draws from m_188501_ below 0.15 go on to the damage step.
        if (player.m_217043_().m_188501_() >= 0.15F) {
            return;
        }

        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
            // No damage is dealt when the capability is absent or essence is zero or less. This is
            // the opposite gate to HungryForShapeFlaw, which acts only on an empty core.
            if (soul != null && soul.getSoulEssence() > 0) {
                player.m_6469_(DamageTypeRegistry.soul(serverLevel, player), 1.0F);
            }
        }
    }
}
