/*
 * Each call rolls a tiny chance to make a moving entity stumble. When it triggers, the entity
 * takes 1.0 damage from a built-in source, gets a visible 60-tick effect at amplifier 1, and a
 * sound plays at its position. No level check guards this.
 */
package net.melverio.shadow_slave.attributes.general;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class ClumsyAttribute extends AbstractAttribute {
    private static final String ID = "clumsy";
    private static final String NAME = "Clumsy";
    private static final String DESCRIPTION = "Your feet betray you at the worst times. Every so often, for no reason at all, you simply trip.";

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

        double horizontalSpeed = player.m_20184_().m_165924_();
        // All three tests must pass. The speed test is strict, so 0.02 passes but exactly 0.01
        // does not, and the random value must fall below 0.00001.
        if (horizontalSpeed > 0.01 && player.m_217043_().m_188501_() < 0.00001f && player.m_20096_()) {
            player.m_6469_(player.m_269291_().m_268989_(), 1.0F);
            // This three-argument constructor leaves the effect visible, unlike the hidden ones
            // the other attributes use. Amplifier 1 is the effect's second level.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
            // Played in the PLAYERS category at the entity's coordinates, with null as the first
            // argument and 1.0 and 0.5 as the trailing values.
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12276_, SoundSource.PLAYERS, 1.0F, 0.5F);
        }
    }
}
