package net.melverio.shadow_slave.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melverio.shadow_slave.registry.BonusRegistry;
import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adjusts incoming damage on the server side. Each hurt event with a living attacker applies every
 * registered bonus whose condition holds, first from the attacker's persistent data and then from
 * its main-hand item tag, followed by at most one resistance or, when none matches, one
 * vulnerability of the target. A soul bonus does not change the hit but is queued by target id,
 * and the damage event for that target replays each queued entry as its own hit with dealingBonus
 * set.
 */
@Mod.EventBusSubscriber
public class BonusProcedure {
	
	/**
	 * Keyed by the target's int id. Filled during the hurt event and emptied during the damage
	 * event, the target's next hurt event, or when the target leaves its level.
	 */
	private static final Map<Integer, List<DeferredBonusDamage>> PENDING_BONUS_DAMAGE = new HashMap<>();
	/** Set while a deferred bonus hit lands, so that hit earns no bonus of its own. */
	private static boolean dealingBonus = false;

	@SubscribeEvent
	public static void onEntityAttacked(LivingHurtEvent event) {
		LivingEntity target = event.getEntity();
		if (!(target.m_9236_() instanceof ServerLevel serverLevel)) return;

		// Bonuses queued by an earlier hit that never reached the damage event are dropped.
		PENDING_BONUS_DAMAGE.remove(target.m_19879_());

		DamageSource source = event.getSource();
		if (!(source.m_7639_() instanceof LivingEntity attacker)) return;


		for(BonusRegistry.BonusEffect bonus : BonusRegistry.BONUS_EFFECTS) {
			// Because dealingBonus is tested inside the loop, a replayed soul hit earns no bonuses
			// yet still passes through the resistance and vulnerability steps below.
			if (!dealingBonus && bonus.condition.test(attacker, target)) {
				// Order matters for stacking: 10 damage with player bonus 0.5 becomes 15, then an
				// item bonus of 0.2 under the same key makes it 18.
				applyPlayerBonus(serverLevel, attacker, target, event, bonus.key);
				applyItemBonuses(attacker, event, bonus.key);
			}
		}

		// Returning here means a source matching a resistance never also gets a vulnerability, and
		// in each map only the first matching entry counts.
		for (Map.Entry<String, List<ResourceKey<DamageType>>> entry : BonusRegistry.RESISTANCE_TYPES.entrySet()) {
			if (entry.getValue().stream().anyMatch(source.m_269150_()::m_203565_)) {
				applyResistance(target, event, entry.getKey());
				return;
			}
		}

		for (Map.Entry<String, List<ResourceKey<DamageType>>> entry : BonusRegistry.VULNERABILITY_TYPES.entrySet()) {
			if (entry.getValue().stream().anyMatch(source.m_269150_()::m_203565_)) {
				applyVulnerability(target, event, entry.getKey());
				break;
			}
		}
	}

	@SubscribeEvent
	public static void onEntityDamaged(LivingDamageEvent event) {
		LivingEntity target = event.getEntity();
		if (!(target.m_9236_() instanceof ServerLevel)) return;

		int id = target.m_19879_();
		// Taking the list out before replaying means the nested events raised by each bonus hit
		// find nothing queued for this id.
		List<DeferredBonusDamage> bonuses = PENDING_BONUS_DAMAGE.remove(id);

		if (bonuses == null || bonuses.isEmpty()) return;

		for (DeferredBonusDamage bonus : bonuses) {
			int originalInvuln = target.f_19802_;
			// f_19802_ is zeroed only for the span of each bonus hit and put back to its saved
			// value right after.
			target.f_19802_ = 0;

			dealingBonus = true;
			target.m_6469_(bonus.source(), bonus.amount());
			dealingBonus = false;

			target.f_19802_ = originalInvuln;
		}
	}

	@SubscribeEvent
	public static void onEntityLeave(EntityLeaveLevelEvent event) {
		if (!(event.getLevel() instanceof ServerLevel)) return;
		// Clears entries for an entity leaving the level, whose damage event would otherwise never
		// drain them.
		PENDING_BONUS_DAMAGE.remove(event.getEntity().m_19879_());
	}

	private static void applyItemBonuses(LivingEntity attacker, LivingHurtEvent event, String bonusTag) {
		ItemStack stack = attacker.m_21205_();
		if (stack.m_41619_() || !stack.m_41782_()) return;

		CompoundTag tag = stack.m_41784_();
		// durability_bonus is never used as a damage multiplier here, even when the item tag holds
		// it.
		if (!tag.m_128441_(bonusTag) || bonusTag.equals("durability_bonus")) return;

		float bonus = tag.m_128457_(bonusTag);
		if (bonus <= 0) return;

		float originalDamage = event.getAmount();
		event.setAmount(originalDamage * (1.0f + bonus));
	}


	private static void applyResistance(LivingEntity entity, LivingHurtEvent event, String resistanceTag) {
		float resistance = entity.getPersistentData().m_128457_(resistanceTag);
		if (resistance > 0) {
			// Example: resistance 0.25 turns 8 damage into 6.
			event.setAmount(event.getAmount() * (1.0f - resistance));
		}
	}

	private static void applyVulnerability(LivingEntity entity, LivingHurtEvent event, String vulnerabilityTag) {
		float vulnerability = entity.getPersistentData().m_128457_(vulnerabilityTag);
		if (vulnerability > 0) {
			// Example: vulnerability 0.5 turns 8 damage into 12.
			event.setAmount(event.getAmount() * (1.0f + vulnerability));
		}
	}

	private static void applyPlayerBonus(ServerLevel level, LivingEntity attacker, LivingEntity target,
	LivingHurtEvent event, String bonusTag) {
		float bonus = attacker.getPersistentData().m_128457_(bonusTag);
		if (bonus <= 0) return;

		float originalDamage = event.getAmount();

		// Soul damage leaves the event amount as it was and queues a separate hit worth
		// originalDamage times bonus, so 10 damage with bonus 0.3 queues 3.
		if (bonusTag.equals("soul_bonus")) {
			DamageSource soulSource = DamageTypeRegistry.soul(level, attacker);
			queueBonusDamage(target.m_19879_(), new DeferredBonusDamage(soulSource, originalDamage * bonus));
		} else {
			event.setAmount(originalDamage + (originalDamage * bonus));
		}
	}

	private static void queueBonusDamage(int targetId, DeferredBonusDamage bonus) {
		PENDING_BONUS_DAMAGE.computeIfAbsent(targetId, k -> new ArrayList<>()).add(bonus);
	}

	private record DeferredBonusDamage(DamageSource source, float amount) {}
}
