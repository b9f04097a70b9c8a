/*
 * Adds 0.1 to the user's "mind_resistance" through BonusHelper on each call, for armour, garment
 * and charm memories. ChainsOfLongingEnchantment uses the same key with 0.5; how they combine is
 * up to BonusHelper.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.BonusHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class DoubtlessEnchantment extends AbstractEnchantment {
	private static final String NAME = "[Doubtless]";
	private static final String ID = "doubtless";
	private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

	@Override public String getID() { return ID; }
	@Override public String getName() { return NAME; }
	@Override public String getDescription() {
		return "Passively grants 10% resistance to mind damage.";
	}
	@Override public EnchantmentType getType() { return TYPE; }

	@Override public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() { return EnumSet.of(MemoryHelper.MemoryType.ARMOR, MemoryHelper.MemoryType.GARMENT, MemoryHelper.MemoryType.CHARM); }

	/**
	 * Always true, so activate adds the bonus every time it runs.
	 */
	@Override
	public boolean canActivate(LivingEntity user, ItemStack stack) {
		return true;
	}

	@Override
	public void activate(LivingEntity user, ItemStack stack) {
		if (canActivate(user, stack)) {
			BonusHelper.addResistance(user, "mind_resistance", 0.1f);
		}
	}
}
