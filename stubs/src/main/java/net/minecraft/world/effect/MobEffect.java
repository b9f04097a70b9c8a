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
        return false;
    }

    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    /** Called when the effect ends on an entity. */
    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
    }
}
