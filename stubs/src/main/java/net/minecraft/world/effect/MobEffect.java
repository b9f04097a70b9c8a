// Stand-in of the host's API for this mod.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

public class MobEffect {
    private final MobEffectCategory category;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
    }

    public MobEffectCategory m_19483_() {
        return category;
    }

    /** Whether this tick of the effect's countdown should call m_6742_. */
    public boolean m_6584_(int duration, int amplifier) {
        // Regeneration heals when its remaining duration is a multiple of 50 >> amplifier.
        if (this == MobEffects.f_19605_) {
            int interval = 50 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        }
        return false;
    }

    public void m_6742_(LivingEntity entity, int amplifier) {
        if (this == MobEffects.f_19605_ && entity.m_21223_() < entity.m_21233_()) {
            entity.m_5634_(1.0F);
        }
    }

    /** Called when the effect ends on an entity. */
    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
    }
}
