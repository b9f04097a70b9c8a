/*
 * Passive enchantment for armor and garment memories that pairs full mind resistance with a
 * recurring f_19613_ effect on the wearer. Each activation registers "mind_resistance" through
 * BonusHelper and then applies the effect for a single tick.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.BonusHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class KingsResentmentEnchantment extends AbstractEnchantment {
    private static final String NAME = "[King's Resentment]";
    private static final String ID = "kings_resentment";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return "Grants near-total resistance to mind damage, but curses you with a constant, flickering pulse of weakness."; }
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
        // 1f is the full fraction, matching the near-total resistance the description promises.
        // How that value is applied is up to BonusHelper.
        BonusHelper.addResistance(user, "mind_resistance", 1f);
        // With a duration of 1 tick and amplifier 0, the effect lasts only one tick, so each
        // activation must reapply it. Ambient is false and visible is true, so its particles show.
        user.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 1, 0, false, true));
    }
}
