/*
 * Passive enchantment for weapon and charm memories that, on activation, registers a 0.6 bleed
 * damage bonus keyed "bleed_bonus" through BonusHelper. The bonus targets the LivingEntity rather
 * than the ItemStack.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.BonusHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class FlowerOfEvilEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Flower of Evil]";
    private static final String ID = "flower_of_evil";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return "Passively increases bleed damage dealt by 60%."; }
    @Override public EnchantmentType getType() { return TYPE; }
    @Override public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryHelper.MemoryType.WEAPON, MemoryHelper.MemoryType.CHARM);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack memory) {
        // No condition gates this enchantment, so the guard in activate never returns early.
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack memory) {
        if (!canActivate(user, memory)) return;
        // The description's 60% is expressed as the fraction 0.6f, and the memory stack is not
        // touched here.
        BonusHelper.addPlayerDamageBonus(user, "bleed_bonus", 0.6f);
    }
}
