/*
 * Each call adds two effects, f_19608_ and f_19593_, at amplifier 0 for 5 ticks each, ambient and
 * without particles or icon. Because the durations are so short, the effects last only while apply
 * keeps running. apply returns early when m_9236_().f_46443_ is set.
 */
package net.melverio.shadow_slave.attributes.general;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Iron Lungs
 * Keeps Water Breathing I and Dolphin's Grace I applied.
 */
public class IronLungsAttribute extends AbstractAttribute {
    private static final String ID = "iron_lungs";
    private static final String NAME = "Iron Lungs";
    private static final String DESCRIPTION = "Water no longer feels like an enemy - " +
            "your breath holds long after anyone else's would give out, " +
            "and you move like you belong down there.";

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
    public void apply(LivingEntity entity) {
        if (entity.m_9236_().f_46443_) return;

        // No check for an existing effect is made; each call adds a fresh 5-tick instance.
        entity.m_7292_(new MobEffectInstance(
                MobEffects.f_19608_, 5, 0, true, false, false));
        entity.m_7292_(new MobEffectInstance(
                MobEffects.f_19593_, 5, 0, true, false, false));
    }
}
