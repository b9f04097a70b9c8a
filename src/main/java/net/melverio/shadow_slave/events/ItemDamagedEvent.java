package net.melverio.shadow_slave.events;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Fired when a player's item is about to take damage. The damage amount can be
 * changed, or the event can be cancelled.
 */
@Cancelable
public class ItemDamagedEvent extends Event {
    private final ItemStack itemStack;
    /**
     * Not final so listeners can replace it through setDamageAmount. No range check is made, so
     * zero or negative amounts are stored exactly as given.
     */
    private int damageAmount;
    private final ServerPlayer player;

    public ItemDamagedEvent(ItemStack itemStack, int damageAmount, ServerPlayer player) {
        this.itemStack = itemStack;
        this.damageAmount = damageAmount;
        this.player = player;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public int getDamageAmount() {
        return damageAmount;
    }

    public void setDamageAmount(int damageAmount) {
        this.damageAmount = damageAmount;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
