/*
 * While DreamRealmTimeHelper.isDay is false, this keeps two ambient, hidden effects on the entity;
 * while it is true, it strips the f_19611_ effect. Both effects are short and are only renewed by
 * later calls, so they rely on apply running repeatedly.
 */
package net.melverio.shadow_slave.attributes.general;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.melverio.shadow_slave.helpers.DreamRealmTimeHelper;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Insomnia
 * Applies Night Vision and Speed I during night.
 */
public class InsomniaAttribute extends AbstractAttribute {
    private static final String ID = "insomnia";
    private static final String NAME = "Insomnia";
    private static final String DESCRIPTION = "Sleep rarely comes easily to you. " +
            "In exchange, the night holds no terrors - your eyes see clearly in the dark, " +
            "and you move quicker while the sun is down.";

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

        if (!DreamRealmTimeHelper.isDay(entity)) {
            // Lasts 20 ticks at amplifier 0, ambient, with no particles or icon, so it ends soon
            // after calls stop.
            entity.m_7292_(new MobEffectInstance(
                    MobEffects.f_19596_, 20, 0, true, false, false));
            MobEffectInstance nightVision = entity.m_21124_(MobEffects.f_19611_);
            // Reapplied only when missing or under 210 ticks, so the 220-tick effect never runs
            // short without being re-added on every call. For example, at 215 remaining nothing is
            // added.
            if (nightVision == null || nightVision.m_19557_() < 210) {
                entity.m_7292_(new MobEffectInstance(
                        MobEffects.f_19611_, 220, 0, true, false, false));
            }
        } else {
            // In daytime this removes any f_19611_ effect, including one that came from another
            // source.
            if (entity.m_21023_(MobEffects.f_19611_)) {
                entity.m_21195_(MobEffects.f_19611_);
            }
        }
    }
}
