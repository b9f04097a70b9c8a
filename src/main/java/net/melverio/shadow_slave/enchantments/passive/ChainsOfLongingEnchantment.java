/*
 * Adds a mind-resistance bonus of 0.5 to the user through BonusHelper on each call, for armour and
 * garment memories. DoubtlessEnchantment feeds the same "mind_resistance" key with 0.1; how the
 * two amounts combine is decided by BonusHelper.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.BonusHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ChainsOfLongingEnchantment extends AbstractEnchantment {
	private static final String NAME = "[Chains of Longing]";
	private static final String ID = "chains_of_longing";
	private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

	@Override public String getID() { return ID; }
	@Override public String getName() { return NAME; }
	@Override public String getDescription() {
		return "Provides the wearer with high protection against mind attacks.";
	}
	@Override public EnchantmentType getType() { return TYPE; }

	@Override public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(
			MemoryHelper.MemoryType.ARMOR,
			MemoryHelper.MemoryType.GARMENT
		);
    }

	/**
	 * Always true, so the check in activate never skips the bonus.
	 */
	@Override
	public boolean canActivate(LivingEntity user, ItemStack stack) {
		return true;
	}

	@Override
	public void activate(LivingEntity user, ItemStack stack) {
		if (canActivate(user, stack)) {
			BonusHelper.addResistance(user, "mind_resistance", 0.5f);
		}
	}
}
