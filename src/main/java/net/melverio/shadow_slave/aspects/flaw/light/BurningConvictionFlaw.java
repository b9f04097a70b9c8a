package net.melverio.shadow_slave.aspects.flaw.light;

import net.melverio.shadow_slave.aspects.flaw.FlawDefinition;
import net.minecraft.world.entity.player.Player;

/**
 * The Light-Flame's flaw: standing idle too long turns the holder's own
 * heat inward and burns them.
 */
public class BurningConvictionFlaw extends FlawDefinition {

    public BurningConvictionFlaw() {
        super("burning_conviction", "[Burning Conviction]");
    }

    @Override
    public String getDescription() {
        return "Your fire needs an outlet - standing idle too long lets it turn inward and burn you.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) return;

        // Any reading above 0.001 skips the tick, so only a near-motionless player can be hurt.
        if (player.m_20184_().m_165925_() > 0.001) return;

        // No idle time is tracked. The damage lands on any multiple of 300 ticks when the player
        // happens to be still, at most once per 300 ticks.
        if (player.f_19797_ % 300 != 0) return;

        player.m_6469_(player.m_269291_().m_269549_(), 1.0f);
    }
}
