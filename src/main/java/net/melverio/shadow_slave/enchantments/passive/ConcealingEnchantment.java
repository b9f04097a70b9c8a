/*
 * Registers server-side players with ConcealingHandler.markActive on each call, for armour and
 * garment memories. What marking a player active does, and for how long, is decided by the
 * handler; nothing is stored here.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.handlers.ConcealingHandler;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ConcealingEnchantment extends AbstractEnchantment {
	private static final String NAME = "[Concealing]";
	private static final String ID = "concealing";
	private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

	@Override public String getID() { return ID; }
	@Override public String getName() { return NAME; }
	@Override public String getDescription() {
		return "While equipped, masks the true name of its wearer from others.";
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
		if (!canActivate(user, stack)) { return; }
		// Stops when the level's f_46443_ flag is set, before the type test, so markActive is
		// reached only from a level with that flag false.
		if (user.m_9236_().f_46443_) { return; }
		// Entities that are not a ServerPlayer are ignored.
		if (user instanceof ServerPlayer serverPlayer) {
            ConcealingHandler.markActive(serverPlayer);
        }
	}
}
