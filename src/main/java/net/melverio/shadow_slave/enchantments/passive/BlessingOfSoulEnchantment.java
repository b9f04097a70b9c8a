/*
 * Adds a small amount of soul essence to the user's soul core on each call, for armour and garment
 * memories. The amount goes to the soul core's replenishSoulEssence, which decides any limit;
 * users without the SOUL_CORE capability are left unchanged.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class BlessingOfSoulEnchantment extends AbstractEnchantment {
	private static final String NAME = "[Blessing of Soul]";
	private static final String ID = "blessing_of_soul";
	private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;
	/**
	 * Passed unchanged on every call, so 20 calls request 1.0 essence in total.
	 */
	private static final double ESSENCE_PER_TICK = 0.05;

	@Override public String getID() { return ID; }
	@Override public String getName() { return NAME; }
	@Override public String getDescription() {
		return "Enhances one's rate of passive soul essence replenishment.";
	}
	@Override public EnchantmentType getType() { return TYPE; }

	@Override public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(
			MemoryHelper.MemoryType.ARMOR,
			MemoryHelper.MemoryType.GARMENT
		);
    }

	@Override
	public boolean canActivate(LivingEntity user, ItemStack stack) {
		return true;
	}

	@Override
	public void activate(LivingEntity user, ItemStack stack) {
		if (canActivate(user, stack)) {
			// ifPresent makes this step do nothing for entities lacking the capability.
			user.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soul -> {
				soul.replenishSoulEssence(ESSENCE_PER_TICK);
			});
		}
	}
}
