package net.melverio.shadow_slave.helpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tracks enchantments applied to an item for a fixed number of ticks, then
 * removes them automatically and optionally sends a message to the holder.
 *
 * Uses an ArrayList per player so multiple simultaneous durations are supported.
 * Each entry is identified by a UUID stored in the item's NBT, so swapping
 * items mid-countdown won't cause another item to be stripped of the wrong enchant.
 */
@Mod.EventBusSubscriber(modid = "dots")
public class TemporaryEnchantHelper {

    /**
     * One key per item; tracking the same item again reuses its id, so every entry on that item
     * still finds it.
     */
    private static final String TAG_KEY = "TemporaryEnchantID";

    /** Per-player list of active tracked enchantments. */
    private static final Map<UUID, List<TrackingEntry>> trackedEnchantments = new HashMap<>();

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    /**
     * Apply {@code enchantment} at {@code level} to {@code item} and schedule automatic removal
     * after {@code durationTicks} player ticks.
     *
     * @param player        the player who received the enchantment (also the message recipient)
     * @param item          the item to enchant
     * @param enchantment   the enchantment to apply
     * @param level         the enchantment level
     * @param durationTicks how many ticks until removal (20 ticks = 1 second)
     * @param endMessage    message sent to player on expiry; null to send nothing
     */
    public static void startTracking(ServerPlayer player, ItemStack item,
                                     Enchantment enchantment, int level,
                                     int durationTicks, String endMessage) {
        // A random id ties this entry to one stack; an id already on the stack is reused.
        String trackingId = item.m_41784_().m_128461_(TAG_KEY);
        if (trackingId.isEmpty()) trackingId = UUID.randomUUID().toString();

        // Apply enchantment
        Map<Enchantment, Integer> current = new HashMap<>(EnchantmentHelper.m_44831_(item));
        // put replaces any level the item already had. On expiry that level is restored.
        Integer previous = current.put(enchantment, level);
        EnchantmentHelper.m_44865_(current, item);

        // Tag the item so we can find it later
        CompoundTag tag = item.m_41784_();
        tag.m_128359_(TAG_KEY, trackingId);

        // Entries live only in this static map, so nothing here removes the enchantment if the
        // server stops before expiry.
        TrackingEntry newEntry = new TrackingEntry(trackingId, enchantment, durationTicks, endMessage);
        newEntry.previousLevel = previous == null ? 0 : previous;
        List<TrackingEntry> entries = trackedEnchantments
                .computeIfAbsent(player.m_20148_(), k -> new ArrayList<>());
        // A running entry for the same enchantment on this item is replaced, and the level the
        // item had before it is the one restored, so a temporary level never becomes permanent.
        for (Iterator<TrackingEntry> iter = entries.iterator(); iter.hasNext(); ) {
            TrackingEntry old = iter.next();
            if (old.trackingId.equals(trackingId) && old.enchantment == enchantment) {
                newEntry.previousLevel = old.previousLevel;
                iter.remove();
            }
        }
        entries.add(newEntry);
    }

    // -------------------------------------------------------------------------
    // Tick handler
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The countdown advances only while this player ticks on the server.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        UUID uuid = player.m_20148_();
        List<TrackingEntry> tracked = trackedEnchantments.get(uuid);
        if (tracked == null || tracked.isEmpty()) return;

        Iterator<TrackingEntry> iter = tracked.iterator();
        while (iter.hasNext()) {
            TrackingEntry entry = iter.next();
            // A durationTicks of 0 or 1 expires on the first tick.
            entry.remainingTicks--;

            if (entry.remainingTicks <= 0) {
                // Find the specific item by its UUID tag — safe even if the player swapped hands
                boolean found = false;
                // The main inventory, the off hand (where Burning Heart and Cold Steel put it) and the armour
                Inventory inventory = player.m_150109_();
                for (ItemStack stack : Stream.of(inventory.f_35974_, inventory.f_35976_, inventory.f_35975_).flatMap(List::stream).toList()) {
                    if (stack.m_41619_() || !stack.m_41782_()) continue;
                    String storedId = stack.m_41783_().m_128461_(TAG_KEY);
                    // Only the first stack with a matching id is changed.
                    if (entry.trackingId.equals(storedId)) {
                        Map<Enchantment, Integer> enchants = new HashMap<>(EnchantmentHelper.m_44831_(stack));
                        if (entry.previousLevel > 0) enchants.put(entry.enchantment, entry.previousLevel);
                        else enchants.remove(entry.enchantment);
                        EnchantmentHelper.m_44865_(enchants, stack);
                        // The tag is removed once no other entry uses this id, so a later search
                        // cannot match it again.
                        if (tracked.stream().noneMatch(e -> e != entry && e.trackingId.equals(entry.trackingId))) {
                            stack.m_41783_().m_128473_(TAG_KEY);
                        }
                        if (entry.endMessage != null) {
                            player.m_5661_(Component.m_237113_(entry.endMessage), true);
                        }
                        found = true;
                        break;
                    }
                }
                // Expired entries are discarded whether or not the item was found
                iter.remove();
            }
        }

        // Empty lists are dropped so the map does not keep one for every player ever tracked.
        if (tracked.isEmpty()) {
            trackedEnchantments.remove(uuid);
        }
    }

    // -------------------------------------------------------------------------
    // Internal data
    // -------------------------------------------------------------------------

    private static class TrackingEntry {
        final String trackingId;
        final Enchantment enchantment;
        int remainingTicks;
        final String endMessage;
        int previousLevel;

        TrackingEntry(String trackingId, Enchantment enchantment, int remainingTicks, String endMessage) {
            this.trackingId     = trackingId;
            this.enchantment    = enchantment;
            this.remainingTicks = remainingTicks;
            this.endMessage     = endMessage;
        }
    }
}
