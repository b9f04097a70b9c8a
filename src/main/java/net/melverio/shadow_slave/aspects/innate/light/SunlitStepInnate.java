/*
 * Grants a periodic effect (the Javadoc's Speed) on the server, only in daytime as
 * DreamRealmTimeHelper reports it, and only when the player's block has open sky above.
 */
package net.melverio.shadow_slave.aspects.innate.light;

import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.melverio.shadow_slave.helpers.DreamRealmTimeHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * [Sunlit Step] — You gain a Speed burst periodically while under the
 * open sky during the day.
 */
public class SunlitStepInnate extends InnateAbilityDefinition {

    public SunlitStepInnate() {
        super("sunlit_step", "[Sunlit Step]");
    }

    @Override
    public String getDescription() {
        return "Sunlight lightens your feet - a burst of Speed while standing under open sky in daylight.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) return;
        // The 140-tick effect outlasts the 120-tick gate by 20 ticks, so it stays unbroken while
        // the player remains in daylight under open sky.
        if (player.f_19797_ % 120 != 0) return;
        if (!DreamRealmTimeHelper.isDay(player)) return;

        // The position is the block that contains the player's coordinates.
        BlockPos pos = BlockPos.m_274561_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        if (!player.m_9236_().m_45527_(pos)) return;

        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 140, 0));
    }
}
