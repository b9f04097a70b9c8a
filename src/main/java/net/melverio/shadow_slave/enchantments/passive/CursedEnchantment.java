/*
 * Builds madness in server-side players who use the item and, once it reaches 20000, keeps one
 * wraith tied to them. Below the threshold each activate call adds 1 madness and sends the whole
 * soul core to the player in an S2CSyncSoulCorePacket. At or above it, madness stops growing here;
 * on calls where the tick counter f_19797_ is a multiple of 20, isWraithPresent looks for a wraith
 * owned by this player, and spawnHallucination makes one if none is found.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.entities.CursedWraithEntity;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSoulCorePacket;
import net.melverio.shadow_slave.registry.DawnEntityRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class CursedEnchantment extends AbstractEnchantment {
	private static final String NAME = "[Cursed]";
	private static final String ID = "cursed";
	private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

	@Override public String getID() { return ID; }
	@Override public String getName() { return NAME; }
	@Override public String getDescription() {
		return "Slowly corrodes your mind with madness - and once your madness peaks, conjures a wraith of your own guilt to haunt you.";
	}
	@Override public EnchantmentType getType() { return TYPE; }

	/**
	 * Applies to charm, tool, weapon, armour and garment memories.
	 */
	@Override public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() { return EnumSet.of(MemoryHelper.MemoryType.CHARM, MemoryHelper.MemoryType.TOOL, MemoryHelper.MemoryType.WEAPON, MemoryHelper.MemoryType.ARMOR, MemoryHelper.MemoryType.GARMENT); }

	@Override
	public boolean canActivate(LivingEntity user, ItemStack stack) {
		return true;
	}

	@Override
	public void activate(LivingEntity user, ItemStack stack) {
		// Users that are not a ServerPlayer, and players without the SOUL_CORE capability, are
		// untouched.
		if (canActivate(user, stack) && user instanceof ServerPlayer player) {
            player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(component -> {
				// Example: madness 19999 gains 1 and syncs 20000; the next call takes this branch,
				// so neither increment nor sync happens again while madness stays at or above
				// 20000.
				if (component.getMadness() >= 20000) {
                    Level level = user.m_9236_();
                    // Runs the nearby search only when the entity's f_19797_ value is a multiple
                    // of 20, not on every call.
                    if (user.f_19797_ % 20 == 0) {
                        if (!isWraithPresent(player, level)) {
                            spawnHallucination(player);
                        }
                    }
				} else {
					component.addMadness(1);
	                // Sent after addMadness, so the packet carries the incremented value.
	                DawnNetwork.sendToPlayer(new S2CSyncSoulCorePacket(
	                    component.getSoulEssence(),
	                    component.getMaxSoulEssence(),
						component.getSoulSaturation(),
						component.getMaxSoulSaturation(),
	                    component.getSoulEssenceRegen(),
						component.getMadness(),
	                    component.getMemories(),
						component.getSummonedMemories()
	                ), player);
	            }
            });
        }
	}

	private static void spawnHallucination(Player player) {
        // m_20615_ on the registered type may return null, in which case nothing spawns and a
        // later check tries again.
        CursedWraithEntity CursedWraith = DawnEntityRegistry.CURSED_WRAITH.get().m_20615_(player.m_9236_());
        if (CursedWraith != null) {
            // The spawn point is the player's m_20182_ position plus the m_20154_ vector scaled by
            // 2.0; the yaw is copied from m_146908_ and the pitch is set to 0.
            Vec3 spawnPos = player.m_20182_()
                    .m_82549_(player.m_20154_().m_82490_(2.0));
            CursedWraith.m_7678_(
                spawnPos.f_82479_,
                spawnPos.f_82480_,
                spawnPos.f_82481_,
                player.m_146908_(),
                0.0f
            );
            player.m_9236_().m_7967_(CursedWraith);
            // The owner UUID is what isWraithPresent matches on. Without it, a new wraith would be
            // spawned on every check.
            CursedWraith.setSoSUUID(player.m_20148_());
        }
    }

	private static boolean isWraithPresent(Player player, Level level) {
        // Counts only CursedWraithEntity instances inside the player's m_20191_ box grown through
        // m_82400_(64.0) whose owner UUID is present and equals the player's m_20148_; wraiths
        // with no owner or another owner do not stop a spawn.
        return !level.m_6443_(
			CursedWraithEntity.class,
			player.m_20191_().m_82400_(64.0),
			e -> e.getSoSUUID()
				.filter(uuid -> uuid.equals(player.m_20148_()))
				.isPresent()
		).isEmpty();
    }
}
