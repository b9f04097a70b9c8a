/*
 * Grants a fixed cold-resistance bonus to the user for memories of the armour, garment or charm
 * type. activate passes the user, the key "ice_resistance" and 0.3 to BonusHelper.addResistance,
 * and no state is kept between calls; how that amount combines with other bonuses is decided
 * inside BonusHelper.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.BonusHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class BitterColdEnchantment extends AbstractEnchantment {
	private static final String NAME = "[Bitter Cold]";
	private static final String ID = "bitter_cold";
	private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

	@Override public String getID() { return ID; }
	@Override public String getName() { return NAME; }
	@Override public String getDescription() {
		return "Provides the wearer with moderate resistance to cold.";
	}
	@Override public EnchantmentType getType() { return TYPE; }

	@Override public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(
			MemoryHelper.MemoryType.ARMOR,
			MemoryHelper.MemoryType.GARMENT,
			MemoryHelper.MemoryType.CHARM
		);
    }

	/**
	 * Always true, so the guard in activate never blocks and the bonus is requested on every call.
	 */
	@Override
	public boolean canActivate(LivingEntity user, ItemStack stack) {
		return true;
	}

	@Override
	public void activate(LivingEntity user, ItemStack stack) {
		if (canActivate(user, stack)) {
			// EnduringEnchantment adds 0.1 under this same key string.
			BonusHelper.addResistance(user, "ice_resistance", 0.3f);
		}
	}
}
