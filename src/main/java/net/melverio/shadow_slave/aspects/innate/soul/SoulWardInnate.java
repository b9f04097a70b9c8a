package net.melverio.shadow_slave.aspects.innate.soul;

import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * [Soul Ward] — Brief Resistance when soul essence falls below 10% of
 * its maximum.
 */
public class SoulWardInnate extends InnateAbilityDefinition {

    public SoulWardInnate() {
        super("soul_ward", "[Soul Ward]");
    }

    @Override
    public String getDescription() {
        return "A core on the verge of failing shields itself as a last resort - brief Resistance when essence is critical.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) return;
        if (player.f_19797_ % 100 != 0) return;

        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        // A missing core or a maximum of zero or less returns early, which also keeps the division
        // below from dividing by zero.
        if (soul == null || soul.getMaxSoulEssence() <= 0) return;

        double fraction = soul.getSoulEssence() / soul.getMaxSoulEssence();
        // For example, 5 essence out of a maximum of 100 is under 0.10 and triggers the effect.
        // The 60-tick effect leaves 40 ticks uncovered before the next check.
        if (fraction < 0.10) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 0));
        }
    }
}
