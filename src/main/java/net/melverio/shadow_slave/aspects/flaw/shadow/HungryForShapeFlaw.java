/*
 * Deals soul damage to a player whose soul core has run out of essence, checked on a fixed
 * cadence. tick first returns when the level from m_9236_ reports f_46443_, or when f_19797_ is
 * not a multiple of CHECK_INTERVAL_TICKS. After that it reads the soul core capability and hurts
 * the player for SELF_DAMAGE only while essence is zero or below.
 */
package net.melverio.shadow_slave.aspects.flaw.shadow;

import net.melverio.shadow_slave.aspects.flaw.FlawDefinition;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * While the soul core is empty, the player periodically takes soul damage.
 */
public class HungryForShapeFlaw extends FlawDefinition {

    private static final int CHECK_INTERVAL_TICKS = 40;
    private static final float SELF_DAMAGE = 2.0F;

    public HungryForShapeFlaw() {
        super("hungry_for_shape", "[Hungry for Shape]");
    }

    @Override
    public String getDescription() {
        return "With nothing left to draw form from, your body has nothing to hold itself together - an empty core eats at you instead.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) {
            return;
        }
        // With an interval of 40, only counter values 0, 40, 80 and so on reach the essence check.
        if (player.f_19797_ % CHECK_INTERVAL_TICKS != 0) {
            return;
        }

        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        // A missing capability means there is nothing to punish, so the player is left alone.
        if (soul == null || soul.getSoulEssence() > 0) {
            return;
        }

        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            player.m_6469_(DamageTypeRegistry.soul(serverLevel, player), SELF_DAMAGE);
        }
    }
}
