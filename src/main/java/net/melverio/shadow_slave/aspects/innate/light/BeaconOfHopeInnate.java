package net.melverio.shadow_slave.aspects.innate.light;

import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * [Beacon of Hope] — Your light does not just shelter you - it shelters
 * those around you. Slow passive Regeneration for nearby players (other
 * than the evoker).
 */
public class BeaconOfHopeInnate extends InnateAbilityDefinition {

    public BeaconOfHopeInnate() {
        super("beacon_of_hope", "[Beacon of Hope]");
    }

    @Override
    public String getDescription() {
        return "Your presence heals more than just yourself - nearby allies share in a slow Regeneration.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) return;
        // Runs on one tick in 240. The 60-tick Regeneration then lapses for 180 ticks, so allies
        // heal slowly rather than continuously.
        if (player.f_19797_ % 240 != 0) return;
        // The box reaches 6 blocks out from every side of the evoker's bounds. The filter leaves
        // the evoker out.
        for (Player ally : player.m_9236_().m_6443_(Player.class,
                player.m_20191_().m_82400_(6.0), other -> other != player)) {
            ally.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0));
        }
    }
}
