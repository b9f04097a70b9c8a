/*
 * Each call registers a 5.0 fall_vulnerability value through BonusHelper and reapplies two hidden
 * 20-duration effects, the second at amplifier 1. It has no level-flag check, so it runs wherever
 * apply is called.
 */
package net.melverio.shadow_slave.attributes.general;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.melverio.shadow_slave.helpers.BonusHelper;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class FeatherLightAttribute extends AbstractAttribute {
    private static final String ID = "feather_light";
    private static final String NAME = "Feather Light";
    private static final String DESCRIPTION = "Your body carries almost no weight at all. You move with startling speed and leap further than anyone should - but falls hit you far harder than they hit others.";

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
        // Passes the key fall_vulnerability and the value 5.0 on every call. How 5.0 affects
        // incoming damage is decided inside BonusHelper.
        BonusHelper.addVulnerability(player, "fall_vulnerability", 5.0f);
        // Ambient is on and particles and icon are off. Reapplying within 20 ticks keeps both
        // effects continuous, and they lapse about 20 ticks after calls stop.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20, 0, true, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 20, 1, true, false, false));
    }
}
