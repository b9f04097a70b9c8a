/*
 * Each apply call acts on two MobEffects constants on the entity, each behind its own query, and
 * the class keeps no state between calls.
 */
package net.melverio.shadow_slave.attributes.general;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class AplasiaAttribute extends AbstractAttribute {
    private static final String ID = "aplasia";
    private static final String NAME = "Aplasia";
    private static final String DESCRIPTION = "Your body doesn't heal - but it doesn't decay either. Poison and rot find no purchase on flesh that never changes.";

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public void apply(LivingEntity player) {
        // The second call on each constant runs only when the first call on that same constant
        // returns true. The two pairs are independent, so one, both or neither constant may be
        // acted on in a single call.
        if (player.m_21023_(MobEffects.f_19614_)) {
            player.m_21195_(MobEffects.f_19614_);
        }
        if (player.m_21023_(MobEffects.f_19615_)) {
            player.m_21195_(MobEffects.f_19615_);
        }
    }
}
