package net.melverio.shadow_slave.helpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.melverio.shadow_slave.capabilities.components.NightmareProgressComponent;
import net.melverio.shadow_slave.capabilities.providers.NightmareProgressComponentProvider;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Stashes a player's main inventory, armor/offhand and equipped Curios for a
 * Nightmare run and restores them afterwards.
 *
 * <p>Stashes are held on
 * {@link net.melverio.shadow_slave.capabilities.components.NightmareProgressComponent}
 * rather than in event-handler state.
 */
public final class NightmareInventoryHelper {

    private NightmareInventoryHelper() {}

    /**
     * Stores a copy of everything in the player's inventory and Curios slots
     * into their {@link NightmareProgressComponent}, then empties them. No-op
     * if a stash is already held, so an existing stash is never overwritten.
     */
    public static void stashAndClear(ServerPlayer player) {
        player.getCapability(NightmareProgressComponentProvider.NIGHTMARE_PROGRESS).ifPresent(progress -> {
            if (progress.hasStashedInventory()) return;
            // The inventory is serialized before the clear below. Reversing the two would stash an
            // empty list.
            net.minecraft.nbt.ListTag inv = player.m_150109_().m_36026_(new net.minecraft.nbt.ListTag());

            // Main inventory & armor & offhand
            player.m_150109_().m_6211_();

            // Curios
            List<net.melverio.shadow_slave.capabilities.components.NightmareProgressComponent.StashedCurioStack> curios = new ArrayList<>();
            // When the player has no Curios inventory, only the main inventory is stashed,
            // together with an empty curio list.
            top.theillusivec4.curios.api.CuriosApi.getCuriosInventory(player).resolve().ifPresent(curioHandler -> {
                for (Map.Entry<String, top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler> entry : curioHandler.getCurios().entrySet()) {
                    top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler stackHandler = entry.getValue().getStacks();
                    for (int i = 0; i < stackHandler.getSlots(); i++) {
                        ItemStack stack = stackHandler.getStackInSlot(i);
                        if (!stack.m_41619_()) {
                            // Each stack is recorded by slot type id and index so restore can
                            // return it to the same place. The copy is stored before the slot is
                            // emptied.
                            curios.add(new net.melverio.shadow_slave.capabilities.components.NightmareProgressComponent.StashedCurioStack(entry.getKey(), i, stack.m_41777_()));
                            stackHandler.setStackInSlot(i, Items.f_41852_.m_7968_());
                        }
                    }
                }
            });

            // The stash is recorded only after both the inventory and the Curios slots are
            // cleared.
            progress.stashInventory(inv, curios);
        });
    }

    /**
     * Returns the stashed inventory and Curios, then clears the stash. No-op if
     * nothing was stashed.
     */
    public static void restore(ServerPlayer player) {
        player.getCapability(NightmareProgressComponentProvider.NIGHTMARE_PROGRESS).ifPresent(progress -> {
            if (!progress.hasStashedInventory()) return;
            player.m_150109_().m_36035_(progress.takeStashedInventory());

            // Restore Curios
            List<net.melverio.shadow_slave.capabilities.components.NightmareProgressComponent.StashedCurioStack> curios = progress.takeStashedCurios();
                   // The curios were taken out of the stash before this lookup. If the player has
                   // no Curios inventory now, they are not put back.
                   top.theillusivec4.curios.api.CuriosApi.getCuriosInventory(player).resolve().ifPresent(curioHandler -> {
                       Map<String, top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler> curiosMap = curioHandler.getCurios();
                       for (net.melverio.shadow_slave.capabilities.components.NightmareProgressComponent.StashedCurioStack entry : curios) {
                           top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler stacksHandler = curiosMap.get(entry.slotId());
                           boolean placed = false;
                           if (stacksHandler != null) {
                               top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler stackHandler = stacksHandler.getStacks();
                               // A stack whose slot type no longer exists, or whose index is past
                               // the current slot count, is given back to the player instead.
                               if (entry.index() < stackHandler.getSlots()) {
                                   stackHandler.setStackInSlot(entry.index(), entry.stack());
                                   placed = true;
                               }
                           }
                           if (!placed) {
                               net.minecraftforge.items.ItemHandlerHelper.giveItemToPlayer(player, entry.stack());
                           }
                }
            });

            // Resend the full inventory menu state to the client
            player.f_36095_.m_182423_();
        });
    }
}
