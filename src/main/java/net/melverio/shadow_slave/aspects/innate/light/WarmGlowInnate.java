/*
 * Gives the player a short effect every 200 ticks on the server, but only while
 * DreamRealmTimeHelper reports daytime.
 */
package net.melverio.shadow_slave.aspects.innate.light;

import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.melverio.shadow_slave.helpers.DreamRealmTimeHelper;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * [Warm Glow] — You bask in the sun's gaze. Slow Regeneration while it
 * is day.
 */
public class WarmGlowInnate extends InnateAbilityDefinition {

    public WarmGlowInnate() {
        super("warm_glow", "[Warm Glow]");
    }

    @Override
    public String getDescription() {
        return "Daylight feeds your core - a slow Regeneration while the sun is up.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) return;
        // The 60-tick effect is shorter than the 200-tick gate, so it comes in bursts: 60 ticks
        // on, then 140 ticks without it.
        if (player.f_19797_ % 200 != 0) return;
        if (DreamRealmTimeHelper.isDay(player)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0));
        }
    }
}
