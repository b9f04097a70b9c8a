/*
 * Passive enchantment for armor, garment and charm memories that registers a "fire_resistance"
 * value of 0.3f on the user through BonusHelper each time it is activated.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.BonusHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ScorchingHeatEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Scorching Heat]";
    private static final String ID = "scorching_heat";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return "Provides the wearer with moderate resistance to fire."; }
    @Override public EnchantmentType getType() { return TYPE; }
    @Override public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryHelper.MemoryType.ARMOR, MemoryHelper.MemoryType.GARMENT, MemoryHelper.MemoryType.CHARM);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack memory) {
        // Fire resistance has no trigger, so nothing is checked and activation is always allowed.
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack memory) {
        if (!canActivate(user, memory)) return;
        // 0.3f is the fraction the description calls moderate. It is passed for the LivingEntity,
        // not for the memory stack, so it applies to the wearer rather than the item.
        BonusHelper.addResistance(user, "fire_resistance", 0.3f);
    }
}
