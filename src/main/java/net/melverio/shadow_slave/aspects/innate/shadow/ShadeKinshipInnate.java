/*
 * Heals an injured player on the server by half a health point every 60 ticks while the light
 * level at their block is below 4.
 */
package net.melverio.shadow_slave.aspects.innate.shadow;

import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/**
 * [Shade Kinship] — Slow passive self-healing while standing in low light
 * (brightness below 4).
 */
public class ShadeKinshipInnate extends InnateAbilityDefinition {

    public ShadeKinshipInnate() {
        super("shade_kinship", "[Shade Kinship]");
    }

    @Override
    public String getDescription() {
        return "The dark mends what light cannot - standing in shadow slowly restores your health.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) return;
        if (player.f_19797_ % 60 != 0) return;
        // Full health skips the light check. At 20 ticks a second the heal adds up to 10 health
        // per minute.
        if (player.m_21223_() >= player.m_21233_()) return;

        BlockPos pos = BlockPos.m_274561_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        if (player.m_9236_().m_46803_(pos) < 4) {
            player.m_5634_(0.5f);
        }
    }
}
