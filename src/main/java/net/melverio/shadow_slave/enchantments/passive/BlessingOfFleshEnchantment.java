/*
 * On each call, passes two MobEffects fields to the user's m_21195_ and, for players only, raises
 * the m_38722_ value of their FoodData by SATURATION_PER_TICK without letting it pass the m_38702_
 * value. It applies to armour and garment memories and keeps no state between calls.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;

public class BlessingOfFleshEnchantment extends AbstractEnchantment {
	private static final String NAME = "[Blessing of Flesh]";
	private static final String ID = "blessing_of_flesh";
	private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;
	/**
	 * Amount added per call of activate; 50 calls add 1.0 unless the cap is reached first.
	 */
	private static final float SATURATION_PER_TICK = 0.02f;

	@Override public String getID() { return ID; }
	@Override public String getName() { return NAME; }
	@Override public String getDescription() {
		return "Enhances one's ability to endure and recover from physical fatigue.";
	}
	@Override public EnchantmentType getType() { return TYPE; }

	@Override public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() { return EnumSet.of(MemoryHelper.MemoryType.ARMOR, MemoryHelper.MemoryType.GARMENT); }

	@Override
	public boolean canActivate(LivingEntity user, ItemStack stack) {
		return true;
	}

	@Override
	public void activate(LivingEntity user, ItemStack stack) {
		if (!canActivate(user, stack)) { return; }
		user.m_21195_(MobEffects.f_19599_);
		user.m_21195_(MobEffects.f_19613_);
		// Non-player users stop after the two m_21195_ calls, since FoodData is read only from a
		// Player.
		if (user instanceof Player player) {
			FoodData food = player.m_36324_();
			// The cap is the int from m_38702_ cast to float: with 4.99 and a cap of 5, the sum
			// 5.01 is cut to 5.0, and a value already at the cap stays there.
			food.m_38717_(Math.min(food.m_38722_() + SATURATION_PER_TICK, (float) food.m_38702_()));
		}
	}
}
