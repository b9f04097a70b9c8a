/*
 * When a player is hurt, half the damage is moved into a charge stored on an enchanted held item,
 * and the player takes the rest. Damage that passes the DamageTypeTags check goes to an item
 * enchanted with burning_heart, and other damage to one enchanted with cold_steel. Each kind
 * builds up under its own key in the item's tag. If no held item carries the wanted enchantment,
 * the event is left as it was.
 */
package net.melverio.shadow_slave.handlers;

import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class ShieldChargeHandler {

    private static final ResourceLocation BURNING_HEART = new ResourceLocation("dots", "burning_heart");
    private static final ResourceLocation COLD_STEEL = new ResourceLocation("dots", "cold_steel");

    private static final float CAPTURE_RATIO = 0.5f;

    @SubscribeEvent
    public static void onEntityHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getEntity() instanceof Player player)) return;

        boolean isFire = event.getSource().m_269533_(DamageTypeTags.f_268745_);
        ResourceLocation wanted = isFire ? BURNING_HEART : COLD_STEEL;
        String tagKey = isFire ? "BurningHeartCharge" : "ColdSteelCharge";

        ItemStack carrier = findCarrier(player, wanted);
        if (carrier == null) return;

        // With 8 damage, captured is 4: the stored charge rises by 4 and the player takes 4.
        float captured = event.getAmount() * CAPTURE_RATIO;
        CompoundTag tag = carrier.m_41784_();
        // Adds to the value already under tagKey, so charge builds up across hits rather than
        // being replaced.
        tag.m_128350_(tagKey, tag.m_128457_(tagKey) + captured);

        event.setAmount(event.getAmount() - captured);
    }

    /**
     * Checks the m_21205_ stack before the m_21206_ stack, so if both carry the enchantment the
     * first one takes the charge; null means neither does.
     */
    private static ItemStack findCarrier(Player player, ResourceLocation enchantmentId) {
        if (EnchantmentHelper.hasEnchantment(player.m_21205_(), enchantmentId)) {
            return player.m_21205_();
        }
        if (EnchantmentHelper.hasEnchantment(player.m_21206_(), enchantmentId)) {
            return player.m_21206_();
        }
        return null;
    }
}
