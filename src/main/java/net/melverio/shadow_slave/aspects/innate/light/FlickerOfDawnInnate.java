package net.melverio.shadow_slave.aspects.innate.light;

import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * [Flicker of Dawn] — The spark of Dawn that can never truly go out.
 * A tiny but persistent, periodically refreshed Fire Resistance.
 */
public class FlickerOfDawnInnate extends InnateAbilityDefinition {

    public FlickerOfDawnInnate() {
        super("flicker_of_dawn", "[Flicker of Dawn]");
    }

    @Override
    public String getDescription() {
        return "A spark of dawn always burns somewhere within you - periodic brief Fire Resistance.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) return;
        // The effect lasts 80 ticks but is renewed only every 300, so Fire Resistance is on for 80
        // ticks and then off for 220.
        if (player.f_19797_ % 300 != 0) return;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 80, 0));
    }
}
