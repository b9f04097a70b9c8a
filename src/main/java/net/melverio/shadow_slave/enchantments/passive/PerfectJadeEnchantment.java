/*
 * Passive enchantment limited to weapon memories that, on activation, records a "general_bonus" of
 * 0.5f on the memory stack through BonusHelper. Its condition always passes, so activate always
 * reaches that call.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.BonusHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class PerfectJadeEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Perfect Jade]";
    private static final String ID = "perfect_jade";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return "Passively increases the item's general power by 50%."; }
    @Override public EnchantmentType getType() { return TYPE; }
    @Override public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryHelper.MemoryType.WEAPON);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack memory) {
        // Returning a constant true makes the guard in activate a no-op.
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack memory) {
        if (!canActivate(user, memory)) return;
        // The 50% in the description is written as the fraction 0.5f. The target is the ItemStack,
        // not the user entity.
        BonusHelper.addItemBonus(memory, "general_bonus", 0.5f);
    }
}
