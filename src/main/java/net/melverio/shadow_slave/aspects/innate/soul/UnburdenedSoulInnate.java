/*
 * Every 100 ticks on the server, reads the player's soul core capability and applies a 120-tick
 * effect (the Javadoc's Speed) while essence is below a fifth of its maximum.
 */
package net.melverio.shadow_slave.aspects.innate.soul;

import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * [Unburdened Soul] — A nearly-empty core weighs almost nothing.
 * Brief Speed when soul essence falls below 20% of its maximum.
 */
public class UnburdenedSoulInnate extends InnateAbilityDefinition {

    public UnburdenedSoulInnate() {
        super("unburdened_soul", "[Unburdened Soul]");
    }

    @Override
    public String getDescription() {
        return "A near-empty core weighs less - desperation Speed once essence runs critically low.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) return;
        if (player.f_19797_ % 100 != 0) return;

        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        // Returns early when no core is attached or its maximum is zero or less, so the ratio
        // never divides by zero.
        if (soul == null || soul.getMaxSoulEssence() <= 0) return;

        double fraction = soul.getSoulEssence() / soul.getMaxSoulEssence();
        // For example, 15 essence out of 100 is under 0.20 and triggers the effect. The 120-tick
        // effect overlaps the next check by 20 ticks, so it holds while essence stays low.
        if (fraction < 0.20) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 120, 0));
        }
    }
}
