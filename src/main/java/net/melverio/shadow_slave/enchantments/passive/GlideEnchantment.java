/*
 * Passive enchantment for armor and garment memories that applies a short MobEffects.f_19591_
 * effect to the user each time it is activated. Its condition always allows activation, so the
 * effect lasts only while activate keeps being called within its duration.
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

public class GlideEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Glide]";
    private static final String ID = "glide";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return "Allows one to levitate slightly above the ground and glide down softly from any height."; }
    @Override public EnchantmentType getType() { return TYPE; }
    @Override public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryHelper.MemoryType.ARMOR, MemoryHelper.MemoryType.GARMENT);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack memory) {
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack memory) {
        if (!canActivate(user, memory)) return;
        // The MobEffectInstance arguments are the effect, a duration of 20 ticks (one second),
        // amplifier 0 (the first level), ambient true and visible false, so no particles are
        // shown.
        user.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 20, 0, true, false));
    }
}
