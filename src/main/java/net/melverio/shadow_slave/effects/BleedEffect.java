/*
 * Harmful effect that, when its entity is in a ServerLevel, has a one-in-four chance per run to
 * deal bleed damage that grows with the amplifier, while m_6584_ runs that work more often as the
 * amplifier rises.
 */
package net.melverio.shadow_slave.effects;

import java.util.concurrent.ThreadLocalRandom;

import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class BleedEffect extends MobEffect {
    public BleedEffect() {
        super(MobEffectCategory.HARMFUL, 0x990000);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Each amplifier level halves the interval: 0 gives 20, 2 gives 5, 4 gives 1, and from 5
        // the shift reaches 0, which the next line counts as a match for every duration.
        int interval = 20 >> amplifier;
        return interval <= 0 || duration % interval == 0;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (!(entity.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        int chance = ThreadLocalRandom.current().nextInt(4);
        // nextInt(4) yields 0 to 3, so one call in four passes 1 + amplifier, for example 3.0 at
        // amplifier 2.
        if (chance == 0) {
            entity.m_6469_(DamageTypeRegistry.bleed(serverLevel, entity), 1.0f + (float) amplifier);
        }
    }
}
