/*
 * Bundles an item stack, the server player holding it and the hand used into one event object. All
 * three are set once in the constructor and only read afterwards. Unlike ItemDamagedEvent, it is
 * not marked cancelable and has no setters.
 */
package net.melverio.shadow_slave.events;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class ItemRightClickEvent extends Event {
    private final ItemStack itemStack;
    private final ServerPlayer player;
    private final InteractionHand hand;

    /**
     * No argument is checked, so a null passed here comes back unchanged from the matching getter.
     */
    public ItemRightClickEvent(ItemStack itemStack, ServerPlayer player, InteractionHand hand) {
        this.itemStack = itemStack;
        this.player = player;
        this.hand = hand;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public InteractionHand getHand() {
        return hand;
    }
}
