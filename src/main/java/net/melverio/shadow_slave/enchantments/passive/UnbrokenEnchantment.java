/*
 * Passive enchantment for weapon memories that grants the user an f_19600_ effect only while
 * m_21223_() is at or below 30% of m_21233_(). canActivate performs the threshold test, and
 * activate checks it again before applying the effect.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class UnbrokenEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Unbroken]";
    private static final String ID = "unbroken";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return "When your health falls to 30% or lower, grants a brief surge of Strength."; }
    @Override public EnchantmentType getType() { return TYPE; }
    @Override public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryHelper.MemoryType.WEAPON);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack memory) {
        // For example, with m_21233_() at 20 the cut-off is 6, so a value of 6 passes and 6.5 does
        // not. The comparison is inclusive.
        return user.m_21223_() <= user.m_21233_() * 0.3f;
    }

    @Override
    public void activate(LivingEntity user, ItemStack memory) {
        if (!canActivate(user, memory)) return;
        // The effect lasts 20 ticks at amplifier 1, which is the second level, with particles
        // shown.
        user.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 20 , 1, false, true));
    }
}
