/*
 * Adds a "general_bonus" value to the enchanted stack itself rather than to the wearer, for armour
 * memories only. The amount depends on the wearer: 0.5 when their attribute capability reports
 * MARK_OF_DIVINITY, 0.1 otherwise.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.BonusHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.registry.AttributeRegistry;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class BrilliantWillEnchantment extends AbstractEnchantment {
	private static final String NAME = "[Brilliant Will]";
	private static final String ID = "brilliant_will";
	private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

	@Override public String getID() { return ID; }
	@Override public String getName() { return NAME; }
	@Override public String getDescription() {
		return "This armor becomes stronger when worn by those of divinity.";
	}
	@Override public EnchantmentType getType() { return TYPE; }

	@Override public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
		return EnumSet.of(MemoryHelper.MemoryType.ARMOR);
	}

	@Override
	public boolean canActivate(LivingEntity user, ItemStack stack) {
		return true;
	}

	@Override
	public void activate(LivingEntity user, ItemStack stack) {
		if (!canActivate(user, stack)) { return; }
		// Resolves to false both when the entity has no ATTRIBUTE capability and when the
		// capability lacks the mark, so either case gives the 0.1 bonus.
		boolean divine = user.getCapability(AttributeComponentProvider.ATTRIBUTE)
			.map(attributes -> {
				return attributes.hasAttribute(AttributeRegistry.MARK_OF_DIVINITY);
			}).orElse(false);
		// The bonus goes to the stack, not the user; a wearer who gains the mark gets 0.5 from the
		// next call on.
		BonusHelper.addItemBonus(stack, "general_bonus", divine ? 0.5f : 0.1f);
	}
}
