package net.melverio.shadow_slave.aspects.innate.shadow;

import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * [Umbral Sight] — Night Vision, refreshed periodically rather than applied
 * permanently, for as long as the soul core holds any essence.
 */
public class UmbralSightInnate extends InnateAbilityDefinition {

    public UmbralSightInnate() {
        super("umbral_sight", "[Umbral Sight]");
    }

    @Override
    public String getDescription() {
        return "Your eyes never truly need light - Night Vision, sustained by a living soul core.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) return;
        // A 180-tick gate with a 400-tick effect keeps more than 200 ticks remaining, so Night Vision
        // never flickers.
        if (player.f_19797_ % 180 != 0) return;

        // A missing soul core gives null and grants nothing. Once essence reaches zero, renewal
        // stops and the last effect ends within 400 ticks.
        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        if (soul != null && soul.getSoulEssence() > 0) {
            // The false flags make the effect non-ambient and hide its particles.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 400, 0, false, false));
        }
    }
}
