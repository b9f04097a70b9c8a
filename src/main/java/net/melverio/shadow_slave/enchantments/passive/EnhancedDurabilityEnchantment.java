/*
 * Passive enchantment for weapon, armor and tool memories that, when activated, records a
 * durability bonus on the memory item itself through BonusHelper, not on the wearer. Its
 * activation condition never blocks it.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.BonusHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class EnhancedDurabilityEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Enhanced Durability]";
    private static final String ID = "enhanced_durability";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return "Passively increases the item's durability by 30%."; }
    @Override public EnchantmentType getType() { return TYPE; }
    /**
     * Memory types outside this EnumSet, such as CHARM or GARMENT, are not listed as applicable.
     */
    @Override public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryHelper.MemoryType.WEAPON, MemoryHelper.MemoryType.ARMOR, MemoryHelper.MemoryType.TOOL);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack memory) {
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack memory) {
        // The 30% from the description is passed as the fraction 0.3f under the key
        // "durability_bonus". This call skips canActivate, but that method returns true in every
        // case, so the outcome is the same.
        BonusHelper.addItemBonus(memory, "durability_bonus", 0.3f);
    }
}
