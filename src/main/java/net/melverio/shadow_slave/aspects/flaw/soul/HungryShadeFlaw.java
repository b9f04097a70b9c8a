/*
 * Applies 100 ticks of Hunger at amplifier 0 to the player on a fixed cadence, skipping any level
 * that reports f_46443_.
 */
package net.melverio.shadow_slave.aspects.flaw.soul;

import net.melverio.shadow_slave.aspects.flaw.FlawDefinition;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * Periodically applies Hunger to the player.
 */
public class HungryShadeFlaw extends FlawDefinition {

    public HungryShadeFlaw() {
        super("hungry_shade", "[Hungry Shade]");
    }

    @Override
    public String getDescription() {
        return "Your own body starves alongside your core - periodic Hunger.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) {
            return;
        }
        // Only values of f_19797_ divisible by 400 pass. Each 100-tick effect therefore leaves a
        // 300-tick gap before the next one.
        if (player.f_19797_ % 400 != 0) {
            return;
        }
        player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 100, 0));
    }
}
