package net.melverio.shadow_slave.procedures;

import net.melverio.shadow_slave.events.ItemDamagedEvent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lets an item's extra_durability value absorb durability loss before normal durability does. A
 * hit no larger than the stored value is cancelled and subtracted from it, while a larger hit
 * zeroes it and passes on only the excess; a value of zero or below leaves the hit as it was.
 */
@Mod.EventBusSubscriber
public class OnItemDamagedProcedure {

    @SubscribeEvent
    public static void onItemDamaged(ItemDamagedEvent event) {
        ItemStack item = event.getItemStack();
        int amount =  event.getDamageAmount();

        CompoundTag tag = item.m_41784_();
        int enhancedDurability = tag.m_128451_("extra_durability");

        if (enhancedDurability > 0) {
            // Example: 10 stored and a 4-point hit leaves 6 and cancels the event; 3 stored and a
            // 5-point hit leaves 0 and lets 2 through.
            if (enhancedDurability >= amount) {
                //extra durability eats up the hit
                int newDurability = enhancedDurability - amount;
                tag.m_128405_("extra_durability", newDurability);
                event.setCanceled(true);
            }
            else {
                //extra durability broke to absorb part of the hit, the rest comes off normal durability
                tag.m_128405_("extra_durability", 0);
                event.setDamageAmount(amount - enhancedDurability);
            }
        }
    }
}
