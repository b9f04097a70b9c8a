package net.melverio.shadow_slave.procedures;

import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.helpers.PassiveSkillHelper;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Dispatches attack reactions on each hurt event that has a living attacker: passive skills first,
 * then the attacking player's aspect rank, then memory enchantments on the attacker's main-hand
 * item whose type is ON_ATTACK or PASSIVE_ON_ATTACK and whose canActivate check passes. None of
 * these receive the event, so this handler leaves the damage amount unchanged; passive skills get
 * the amount as it reads when this handler runs. There is no level-side check here, unlike
 * BonusProcedure.
 */
@Mod.EventBusSubscriber
public class OnEntityDamagedProcedure {
	@SubscribeEvent
	public static void onEntityDamaged(LivingHurtEvent event) {
		LivingEntity victim = event.getEntity();
		// A null or non-living source entity ends the handler before any reaction runs, since
		// instanceof fails for both.
		Entity attacker = event.getSource().m_7639_();
		
		if (!(attacker instanceof LivingEntity livingAttacker)) return;

		//passive skills that react to attacks
		PassiveSkillHelper.onAttack(livingAttacker, victim, event.getAmount());

		if (livingAttacker instanceof Player attackerPlayer) {
			attackerPlayer.getCapability(AspectComponentProvider.ASPECT).ifPresent(aspectComponent -> {
				if (aspectComponent.getAspectRank() != null) {
					// The null check skips players whose aspect component holds no rank.
					aspectComponent.getAspectRank().onAttack(attackerPlayer, victim);
				}
			});
		}

		ItemStack heldItem = livingAttacker.m_21205_();

		//get enchantments from enchanted items
		if (!EnchantmentHelper.isEnchanted(heldItem)) return;

		for (ResourceLocation enchantmentID : EnchantmentHelper.getMemoryEnchantments(heldItem)) {
			AbstractEnchantment enchantment = EnchantmentRegistry.get(enchantmentID);
			// Ids with no registered enchantment are skipped so one unknown id does not stop the
			// rest of the loop.
			if (enchantment == null) continue;

			if ((enchantment.getType() == AbstractEnchantment.EnchantmentType.ON_ATTACK ||
					enchantment.getType() == AbstractEnchantment.EnchantmentType.PASSIVE_ON_ATTACK) &&
					enchantment.canActivate(livingAttacker, heldItem)) {
				enchantment.onAttack(livingAttacker, victim, heldItem);
			}
		}
	}
}
