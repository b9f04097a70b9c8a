/*
 * On each apply call this reapplies a hidden effect lasting 5 ticks at amplifier 0, so the effect
 * holds only while the attribute keeps being applied.
 */
package net.melverio.shadow_slave.attributes.general;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class SureFootedAttribute extends AbstractAttribute {

    private static final String ID   = "sure_footed";
    private static final String NAME = "Sure-Footed";
    private static final String DESCRIPTION =
            "You've fallen from higher and walked away worse - your body " +
            "has simply stopped taking the hint.";

    @Override public String getId()          { return ID;          }
    @Override public String getName()        { return NAME;        }
    @Override public String getDescription() { return DESCRIPTION; }

    @Override
    public void apply(LivingEntity entity) {
        // Whenever m_9236_().f_46443_ is true the call does nothing, so only calls where it is
        // false add the effect. With a 5-tick duration, the effect lapses if those calls stop for
        // more than 5 ticks.
        if (entity.m_9236_().f_46443_) return;
        entity.m_7292_(new MobEffectInstance(
                MobEffects.f_19591_,
                5, 0, true, false, false));
    }
}
