/*
 * Applies an effect (the Javadoc's Resistance) on the server every 100 ticks while the light level
 * at the player's block is below 7, at any health.
 */
package net.melverio.shadow_slave.aspects.innate.shadow;

import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * [Shadow's Embrace] — Resistance periodically applied when standing in an
 * area of low brightness (<7).
 */
public class ShadowsEmbraceInnate extends InnateAbilityDefinition {

    public ShadowsEmbraceInnate() { super("shadows_embrace", "[Shadow's Embrace]"); }

    @Override
    public String getDescription() {
        return "The dark shields its own - standing in shadow wraps you in a brief layer of Resistance.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) return;
        // The 120-tick effect overlaps the next 100-tick check by 20 ticks, so staying in the dark
        // keeps it continuous, and stepping into light lets it lapse within 120 ticks.
        if (player.f_19797_ % 100 != 0) return;

        BlockPos pos = BlockPos.m_274561_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        if (player.m_9236_().m_46803_(pos) < 7) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 120, 0));
        }
    }
}
