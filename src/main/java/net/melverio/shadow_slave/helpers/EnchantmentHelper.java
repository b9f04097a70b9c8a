package net.melverio.shadow_slave.helpers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Utility for applying, querying, and removing Memory enchants from ItemStacks.
 *
 * <p>Storage layout in stack NBT:</p>
 * <pre>
 * "MemoryEnchantments": [ "minecraft:undead", "shadow_slave:scream" ]
 * "MemoryAbilityCooldowns": { "shadow_slave:scream": 12000 }   ← game tick when ready
 * </pre>
 */
public class EnchantmentHelper {

    private static final String ENCHANTMENTS_KEY        = "MemoryEnchantments";
    private static final String ABILITY_COOLDOWNS_KEY   = "MemoryAbilityCooldowns";

    // ─── Apply / Remove ───────────────────────────────────────────────────────

    /**
     * Adds a Memory enchantment by {@link ResourceLocation}.
     * No-op if already present.
     */
    public static void addMemoryEnchantment(ItemStack stack, ResourceLocation enchantmentId) {
        CompoundTag tag = stack.m_41784_();
        // Ids are compared by their string form, so an id already in the list is never added
        // twice.
        ListTag list = tag.m_128437_(ENCHANTMENTS_KEY, 8);
        for (Tag t : list) {
            if (t.m_7916_().equals(enchantmentId.toString())) return;
        }
        list.add(StringTag.m_129297_(enchantmentId.toString()));
        // The list is stored back after the append, so the tag keeps the new entry.
        tag.m_128365_(ENCHANTMENTS_KEY, list);
    }

    /**
     * Returns all Memory enchantment {@link ResourceLocation}s on the given stack.
     * Returns an empty list if none.
     */
    public static List<ResourceLocation> getMemoryEnchantments(ItemStack stack) {
        List<ResourceLocation> result = new ArrayList<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return result;
        ListTag list = tag.m_128437_(ENCHANTMENTS_KEY, 8);
        for (Tag t : list) {
            // Each entry is parsed back into a ResourceLocation. A string that is not a valid id
            // makes the constructor throw, and the whole call fails.
            result.add(new ResourceLocation(t.m_7916_()));
        }
        return result;
    }

    /**
     * Removes a single Memory enchantment by ID.
     * No-op if not present.
     */
    public static void removeMemoryEnchantment(ItemStack stack, ResourceLocation enchantmentId) {
        CompoundTag tag = stack.m_41784_();
        ListTag list = tag.m_128437_(ENCHANTMENTS_KEY, 8);
        // Rebuilding the list drops every matching entry and keeps the others in order.
        ListTag newList = new ListTag();
        for (Tag t : list) {
            if (!t.m_7916_().equals(enchantmentId.toString())) {
                newList.add(t);
            }
        }
        // A list is always written back, even when empty. That is why isEnchanted also checks for
        // emptiness, not just presence.
        tag.m_128365_(ENCHANTMENTS_KEY, newList);
    }

    /**
     * Clears all Memory enchantments from the stack.
     */
    public static void clearMemoryEnchantments(ItemStack stack) {
        stack.m_41784_().m_128473_(ENCHANTMENTS_KEY);
    }

    // ─── Queries ─────────────────────────────────────────────────────────────

    /**
     * Returns true if the stack has any Memory enchantments.
     * Null-safe: a stack without a tag returns false.
     */
    public static boolean isEnchanted(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null
                && tag.m_128441_(ENCHANTMENTS_KEY)
                && !tag.m_128437_(ENCHANTMENTS_KEY, 8).isEmpty();
    }

    /**
     * Returns true if the stack has a specific Memory enchantment.
     */
    public static boolean hasEnchantment(ItemStack stack, ResourceLocation enchantmentId) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return false;
        ListTag list = tag.m_128437_(ENCHANTMENTS_KEY, 8);
        for (Tag t : list) {
            if (t.m_7916_().equals(enchantmentId.toString())) return true;
        }
        return false;
    }

    // ─── Cooldown Management ─────────────────────────────────────────────────

    /**
     * Sets the game tick at which a Memory enchantment ability will be ready again.
     *
     * @param stack    the item to update
     * @param enchantmentId the enchantment whose cooldown is set
     * @param readyAt  game tick when the ability is ready (level.getGameTime() + cooldown)
     */
    public static void setAbilityReadyTick(ItemStack stack,
                                           ResourceLocation enchantmentId,
                                           long readyAt) {
        CompoundTag tag = stack.m_41784_();
        // Cooldowns hold absolute ready ticks, one per enchantment id, in a separate compound from
        // the enchantment list.
        CompoundTag cooldowns = tag.m_128469_(ABILITY_COOLDOWNS_KEY);
        cooldowns.m_128356_(enchantmentId.toString(), readyAt);
        tag.m_128365_(ABILITY_COOLDOWNS_KEY, cooldowns);
    }

    /**
     * Returns the game tick at which the given ability is ready.
     * Returns 0 if the ability has never been used (always ready).
     */
    public static long getAbilityReadyTick(ItemStack stack, ResourceLocation enchantmentId) {
        CompoundTag tag = stack.m_41783_();
        // A missing tag, compound or key all read as 0, which any non-negative game time already
        // counts as ready.
        if (tag == null || !tag.m_128441_(ABILITY_COOLDOWNS_KEY)) return 0L;
        CompoundTag cooldowns = tag.m_128469_(ABILITY_COOLDOWNS_KEY);
        String key = enchantmentId.toString();
        return cooldowns.m_128441_(key) ? cooldowns.m_128454_(key) : 0L;
    }

    /**
     * Returns true if the given ability is currently on cooldown.
     *
     * @param currentGameTime current game tick (level.getGameTime())
     */
    public static boolean isAbilityOnCooldown(ItemStack stack,
                                              ResourceLocation enchantmentId,
                                              long currentGameTime) {
        // The comparison is strict, so the ability is ready on the exact ready tick.
        return getAbilityReadyTick(stack, enchantmentId) > currentGameTime;
    }

    /**
     * Returns the remaining cooldown in ticks, or 0 if ready.
     *
     * @param currentGameTime current game tick
     */
    public static int getRemainingCooldownTicks(ItemStack stack,
                                                ResourceLocation enchantmentId,
                                                long currentGameTime) {
        long ready = getAbilityReadyTick(stack, enchantmentId);
        // For example, ready at 12000 and now 11800 gives 200. Past the ready tick the result is
        // clamped to 0.
        long remaining = ready - currentGameTime;
        return remaining > 0 ? (int) remaining : 0;
    }
}
