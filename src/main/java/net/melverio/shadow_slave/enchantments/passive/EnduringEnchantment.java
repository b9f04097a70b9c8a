/*
 * Adds five resistance bonuses on every call and, on every twentieth call per user, repairs a
 * player's enchanted items. The counter lives in activationCounts; repairDue increments it and
 * resets it to 0 when it reaches 20. On a repair call, each non-empty stack in the f_35974_ and
 * f_35975_ inventory lists that carries the enchantment and has damage above 0 loses 1 point of
 * damage.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.stream.Stream;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.BonusHelper;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class EnduringEnchantment extends AbstractEnchantment {
	private static final String NAME = "[Enduring]";
	private static final String ID = "enduring";
	private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;
	/**
	 * Keyed on the entity alone, so calls from every stack on the same user share one counter; the
	 * weak keys let an entry go once nothing else references the entity.
	 */
	private static final WeakHashMap<LivingEntity, Integer> activationCounts = new WeakHashMap<>();

	@Override public String getID() { return ID; }
	@Override public String getName() { return NAME; }
	@Override public String getDescription() {
		return "Passively grants 10% resistance to blast, fire, ice, sound, and wither damage; every so often, mends a point of durability back into every item that carries it.";
	}
	@Override public EnchantmentType getType() { return TYPE; }

	@Override public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() { return EnumSet.of(MemoryHelper.MemoryType.ARMOR, MemoryHelper.MemoryType.GARMENT); }

	// The resistances apply on every call; only the repair is counted (repairDue)
	@Override
	public boolean canActivate(LivingEntity user, ItemStack stack) {
		return true;
	}

	// Returns true once every 20 calls per user
	private boolean repairDue(LivingEntity user) {
		// Example: a user with no entry starts at 1; the 20th call stores 0 and returns true, so
		// the 21st call starts over at 1.
		int count = activationCounts.getOrDefault(user, 0) + 1;
		activationCounts.put(user, count);
		if (count >= 20) {
			activationCounts.put(user, 0);
			return true;
		}
		return false;
	}

	@Override
	public void activate(LivingEntity user, ItemStack stack) {
		// These run before the counter check and for non-player users too, so only the repair
		// depends on the count.
		BonusHelper.addResistance(user, "blast_resistance", 0.1f);
		BonusHelper.addResistance(user, "fire_resistance", 0.1f);
		BonusHelper.addResistance(user, "ice_resistance", 0.1f);
		BonusHelper.addResistance(user, "sound_resistance", 0.1f);
		BonusHelper.addResistance(user, "wither_resistance", 0.1f);
		if (repairDue(user)) {
			// Non-players return here after the counter has already been reset, so their repair
			// turn passes with nothing done.
			if (!(user instanceof Player player)) { return; }
			// The enchantment goes on armour, so the worn pieces are mended as well as the carried ones
			for (ItemStack item : Stream.concat(player.m_150109_().f_35974_.stream(), player.m_150109_().f_35975_.stream()).toList()) {
				if (item.m_41619_()) { continue; }
				// Matches the id "enduring" in the namespace "dots" through EnchantmentHelper;
				// stacks without it are skipped even when damaged.
				if (!EnchantmentHelper.hasEnchantment(item, new ResourceLocation("dots", "enduring"))) { continue; }
				// Skips stacks for which m_41763_ is false and those with damage 0 or less.
				// Example: damage 3 becomes 2, while damage 0 is left alone.
				if (!item.m_41763_() || item.m_41773_() <= 0) { continue; }
				int newDamage = item.m_41773_() - 1;
				item.m_41721_(Math.max(newDamage, 0));
			}
		}
	}
}
