package net.melverio.shadow_slave.enchantments.on_attack;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSoulCorePacket;
import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class SinisterWhisperEnchantment extends AbstractEnchantment {
	private static final String NAME = "[Sinister Whisper]";
	private static final String ID = "sinister_whisper";
	private static final EnchantmentType TYPE = EnchantmentType.ON_ATTACK;

	@Override public String getID() { return ID; }
	@Override public String getName() { return NAME; }
	@Override public String getDescription() {
		return "On hitting another player, whispers mind damage into them scaled by your own madness, and grows more unhinged with each strike.";
	}
	@Override public EnchantmentType getType() { return TYPE; }

	@Override public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() { return EnumSet.of(MemoryHelper.MemoryType.WEAPON); }

	@Override
	public boolean canActivate(LivingEntity user, ItemStack stack) {
		return true;
	}

	@Override
	public void activate(LivingEntity user, ItemStack stack) {
		// No active effect
	}

	/**
	 * This is the enchantment's whole effect. canActivate and activate are inert for it.
	 */
	@Override
	public void onAttack(LivingEntity attacker, LivingEntity target, ItemStack stack) {
		// Only ServerPlayer targets are affected, only by an attacker with a soul core, and the
		// sound below plays even when the attacker has none.
		if (target instanceof ServerPlayer serverPlayer) {
			attacker.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(component -> {
				// Uses the wielder's own madness, read before this hit adds to it. For example,
				// madness 12 deals 12 and leaves 13; madness 0 deals 0.
				float madnessBonus = 1.0f * component.getMadness();
				// The mind damage source is built from the target's level and the target itself.
				target.m_6469_(DamageTypeRegistry.mind((ServerLevel) serverPlayer.m_9236_(), serverPlayer), madnessBonus);
				component.addMadness(1);
				// Sent after addMadness, so the wielder's client receives the incremented value.
				if (attacker instanceof ServerPlayer wielder) DawnNetwork.sendToPlayer(new S2CSyncSoulCorePacket(
					component.getSoulEssence(),
					component.getMaxSoulEssence(),
					component.getSoulSaturation(),
					component.getMaxSoulSaturation(),
					component.getSoulEssenceRegen(),
					component.getMadness(),
					component.getMemories(),
					component.getSummonedMemories()
				), wielder);
			});
			target.m_5496_(SoundEvents.f_11852_, 0.5f, 0.5f);
		}
	}
}
