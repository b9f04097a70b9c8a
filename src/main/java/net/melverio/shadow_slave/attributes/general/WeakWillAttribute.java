/*
 * Runs its checks only when f_19797_ is a multiple of 20. It tests two separate conditions on each
 * such call, and both can fire at once. If any other entity within 8.0 passes m_6084_ and has a
 * ratio of m_21223_ to m_21233_ at or below 0.10, the holder gets two effects for 160 and 100
 * ticks. If the holder's own ratio is at or below 0.20, it gets two other effects for 60 ticks.
 */
package net.melverio.shadow_slave.attributes.general;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class WeakWillAttribute extends AbstractAttribute {

    private static final String ID   = "weak_will";
    private static final String NAME = "Weak Will";
    private static final String DESCRIPTION =
            "The suffering of others unravels you before your own does. Seeing someone " +
            "near death fills you with dread and saps your strength - but when it's your " +
            "own life on the line, that same fragile will hardens into fierce resolve.";

    @Override public String getId()          { return ID;          }
    @Override public String getName()        { return NAME;        }
    @Override public String getDescription() { return DESCRIPTION; }

    @Override
    public void apply(LivingEntity entity) {
        if (entity.f_19797_ % 20 != 0) return;

        // Despair: they cannot handle the sight of another in grievous injury
        boolean seeGrievousInjury = !entity.m_9236_().m_6443_(
                LivingEntity.class,
                entity.m_20191_().m_82400_(8.0),
                e -> e != entity && e.m_6084_()
                        && e.m_21223_() / e.m_21233_() <= 0.10f)
                .isEmpty();

        // For example, a nearby entity at 1.5 of 20 gives a ratio of 0.075 and counts, while 2.5
        // of 20 gives 0.125 and does not. The holder itself is excluded from this check.
        if (seeGrievousInjury) {
            // The first despair effect has both flags false; the second sets the last flag true.
            entity.m_7292_(new MobEffectInstance(
                    MobEffects.f_19604_,
                    160, 0, false, false));
            entity.m_7292_(new MobEffectInstance(
                    MobEffects.f_19613_,
                    100, 0, false, true));
        }

        // Resolve: at critical health their despair transforms into survival instinct
        if (entity.m_21223_() / entity.m_21233_() <= 0.20f) {
            // For example, 4 of 20 is exactly 0.20 and triggers, while 4.5 of 20 is 0.225 and does
            // not. The first resolve effect uses amplifier 1.
            entity.m_7292_(new MobEffectInstance(
                    MobEffects.f_19605_,
                    60, 1, false, true));
            entity.m_7292_(new MobEffectInstance(
                    MobEffects.f_19606_,
                    60, 0, false, true));
        }
    }
}
