/*
 * Rewards kills made with a weapon that carries the dots:death_wish enchantment. The weapon's kill
 * counter goes up by one, and nearby living entities receive a 200-tick effect. Other players get
 * one effect, monsters get another, and all other living entities get none. This only happens when
 * the dying entity's level has f_46443_ false.
 */
package net.melverio.shadow_slave.handlers;

import java.util.List;

import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class DeathWishHandler {
    private static final ResourceLocation DEATH_WISH = new ResourceLocation("dots", "death_wish");
	private static final double AURA_RADIUS = 8.0;

	@SubscribeEvent
    public static void onEntityDeath(LivingDeathEvent event) {
        // Exiting when f_46443_ is true keeps the counter from being bumped on both sides for the
        // same death.
        if (event.getEntity().m_9236_().f_46443_) return;

        if (event.getSource().m_7639_() instanceof Player killer) {
            ItemStack weapon = killer.m_21205_();
            // The check uses the mod's own EnchantmentHelper with the enchantment's
            // ResourceLocation. Kills with any other weapon do nothing.
            if (!EnchantmentHelper.hasEnchantment(weapon, DEATH_WISH)) return;

            CompoundTag tag = weapon.m_41784_();
            // The count is kept under "DeathWishKills" in the weapon stack's tag, so it stays with
            // that item.
            tag.m_128405_("DeathWishKills", tag.m_128451_("DeathWishKills") + 1);

            AABB range = killer.m_20191_().m_82400_(AURA_RADIUS);
            // The search box is built from the killer's box and AURA_RADIUS, 8.0. The filter drops
            // the killer itself and applies the m_6084_ check to every candidate.
            List<LivingEntity> entities = killer.m_9236_().m_6443_(LivingEntity.class, range, e -> e != killer && e.m_6084_());
			
            for (LivingEntity le : entities) {
                // Both effects last 200 ticks at amplifier 0 and are not ambient. Living entities
                // that are neither players nor Monsters are skipped.
                if (le instanceof Player) {
					le.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, 0, false, true));
				} else if (le instanceof Monster) {
					le.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0, false, true));
				}
            }
        }
    }
}
