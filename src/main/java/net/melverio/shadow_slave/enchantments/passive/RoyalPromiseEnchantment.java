/*
 * Passive enchantment for armor, garment and charm memories that applies three one-tick effects
 * (f_19593_, f_19608_ and f_19600_) to the user whenever m_20069_() or m_20071_() is true. Outside
 * that state, activate does nothing.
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

public class RoyalPromiseEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Royal Promise]";
    private static final String ID = "royal_promise";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return "While submerged in water, grants swiftness, water breathing, and strength."; }
    @Override public EnchantmentType getType() { return TYPE; }
    @Override public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryHelper.MemoryType.ARMOR, MemoryHelper.MemoryType.GARMENT, MemoryHelper.MemoryType.CHARM);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack memory) {
        // Either check alone is enough. When both are false, no effect is applied.
        return (user.m_20069_() || user.m_20071_());
    }

    @Override
    public void activate(LivingEntity user, ItemStack memory) {
        if (canActivate(user, memory)) {
            // Each effect lasts 1 tick at amplifier 0 with particles visible, so it expires at
            // once unless the next activation renews it.
            user.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 1, 0, false, true));
            user.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 1, 0, false, true));
            user.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 1, 0, false, true));
        }
    }
}
