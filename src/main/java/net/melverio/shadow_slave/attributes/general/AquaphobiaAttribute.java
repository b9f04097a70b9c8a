/*
 * Splits each apply call on one entity condition. When the condition holds, the entity takes 3.0
 * damage from DamageTypeRegistry.flaw on every twentieth counter value, and a nested condition
 * forces its vertical motion downward. Otherwise a short hidden effect is reapplied. Because flaw
 * needs a ServerLevel, the level's f_46443_ flag is checked first.
 */
package net.melverio.shadow_slave.attributes.general;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class AquaphobiaAttribute extends AbstractAttribute {
    private static final String ID = "aquaphobia";
    private static final String NAME = "Aquaphobia";
    private static final String DESCRIPTION = "You cannot stand the touch of water, and it burns you where it soaks in - but the fear that keeps you off it keeps your feet quick on dry land.";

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
        // Returning here when the flag is set means the cast to ServerLevel below is only reached
        // when it is clear.
        if (player.m_9236_().f_46443_) {
            return;
        }

        if (player.m_20070_()) {
            // Fires only when the counter is a multiple of 20, such as 0, 20 or 40. A call that
            // falls on 37 deals no damage, so there is at most one 3.0 hit per 20 counter values.
            if (player.f_19797_ % 20 == 0) {
                player.m_6469_(DamageTypeRegistry.flaw((ServerLevel) player.m_9236_(), player), 3.0F);
            }
            if (player.m_20069_()) {
                Vec3 motion = player.m_20184_();
                // A vertical value above -0.1 is replaced with -0.2 and the horizontal parts are
                // kept, so 0.3 becomes -0.2. A value already at or below -0.1, such as -0.5, is
                // left alone, and the boolean setter is called with false instead.
                if (motion.f_82480_ > -0.1) {
                    player.m_20334_(motion.f_82479_, -0.2, motion.f_82481_);
                } else {
                    player.m_6853_(false);
                }
            }
        } else {
            // Duration is 20 at amplifier 0, with ambient on and particles and icon off.
            // Reapplying it within 20 ticks keeps it continuous, and it lapses once the first
            // branch takes over.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20, 0, true, false, false));
        }
    }
}
