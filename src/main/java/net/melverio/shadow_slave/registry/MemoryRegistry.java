/*
 * Indexes memories in two ways. Armor set memories are stored by normalized id, together with
 * their set enchantment ids and one representative item. Single item memories are stored by
 * normalized id. init registers the built-in entries, and the getters pass ids through the same
 * normalize step so lookups hit the stored keys. The metadata methods read type, rank and tier
 * from whichever memory base class an Item extends.
 */
package net.melverio.shadow_slave.registry;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melverio.shadow_slave.helpers.AddonHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.memories.types.AbstractArmorMemory;
import net.melverio.shadow_slave.memories.types.AbstractCurioMemory;
import net.melverio.shadow_slave.memories.types.AbstractItemMemory;
import net.melverio.shadow_slave.memories.types.AbstractWeaponMemory;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class MemoryRegistry {

    private static final Map<String, AbstractArmorMemory> ARMOR_SETS = new HashMap<>();
    private static final Map<Item, AbstractArmorMemory> ARMOR_SET_ITEMS = new HashMap<>();
    /**
     * Filled at registration from getEnchantments: each entry becomes a ResourceLocation in the
     * dots namespace, with the enchantment's getID as its path.
     */
    private static final Map<String, List<ResourceLocation>> SET_ENCHANTMENTS = new HashMap<>();
    /**
     * Public and mutable, so code outside this class can add entries that skip normalize.
     */
    public static final Map<String, Item> ITEM_MEMORIES = new HashMap<>();

    /**
     * Each DawnItemRegistry entry is read with get() at call time, so init must run only after
     * those entries can be resolved.
     */
    public static void init() {
        registerItemMemory("midnight_shard", DawnItemRegistry.MIDNIGHT_SHARD.get());
        registerItemMemory("blood_blossom", DawnItemRegistry.BLOOD_BLOSSOM.get());
        registerItemMemory("nightmare_mantle", DawnItemRegistry.NIGHTMARE_MANTLE.get());
        registerItemMemory("crown_of_twilight", DawnItemRegistry.CROWN_OF_TWILIGHT.get());
        registerItemMemory("sin_of_solace", DawnItemRegistry.SIN_OF_SOLACE.get());
        registerItemMemory("weavers_mask", DawnItemRegistry.WEAVERS_MASK.get());
        registerItemMemory("mirror_of_truth", DawnItemRegistry.MIRROR_OF_TRUTH.get());
        registerArmorSet(DawnItemRegistry.PUPPETEERS_SHROUD_MEMORY.get());
    }

    private static String normalize(String memoryId) {
        return AddonHelper.resolveId(memoryId).toString();
    }

    /**
     * A second set with the same normalized id replaces the first in ARMOR_SETS and
     * SET_ENCHANTMENTS. The old representative item stays in ARMOR_SET_ITEMS unless the new set
     * uses the same item.
     */
    public static void registerArmorSet(AbstractArmorMemory memoryItem) {
        String memoryId = normalize(memoryItem.getMemoryID());
        ARMOR_SETS.put(memoryId, memoryItem);
        SET_ENCHANTMENTS.put(memoryId, Arrays.stream(memoryItem.getEnchantments()).map(e -> new ResourceLocation("dots", e.getID())).toList());
        Item representativeItem = memoryItem.getRepresentativeItem();
        // Only the representative item is indexed. getArmorSetMemoryByItem therefore finds the set
        // from that item alone, not from other pieces.
        ARMOR_SET_ITEMS.put(representativeItem, memoryItem);
    }

    public static void registerItemMemory(String memoryId, Item item) {
        ITEM_MEMORIES.put(normalize(memoryId), item);
    }

    // #region --- Metadata ---
    public static MemoryHelper.MemoryType getMemoryTypeByItem(Item item) {
        // The checks run in this order and the first matching base class answers; an item
        // extending none of them gets null.
        if (item instanceof AbstractItemMemory itemMemory)
            return itemMemory.getMemoryType();
        else if (item instanceof AbstractCurioMemory curioMemory)
            return curioMemory.getMemoryType();
        else if (item instanceof AbstractArmorMemory armorMemory)
            return armorMemory.getMemoryType();
        else if (item instanceof AbstractWeaponMemory weaponMemory)
            return weaponMemory.getMemoryType();

        return null;
    }

    public static String getMemoryRankByItem(Item item) {
        if (item instanceof AbstractItemMemory itemMemory)
            return itemMemory.getMemoryRank();
        else if (item instanceof AbstractCurioMemory curioMemory)
            return curioMemory.getMemoryRank();
        else if (item instanceof AbstractArmorMemory armorMemory)
            return armorMemory.getMemoryRank();
        else if (item instanceof AbstractWeaponMemory weaponMemory)
            return weaponMemory.getMemoryRank();

        return null;
    }

    /**
     * Returns Integer rather than int so that null can stand for a non-memory item.
     */
    public static Integer getMemoryTierByItem(Item item) {
        if (item instanceof AbstractItemMemory itemMemory)
            return itemMemory.getMemoryTier();
        else if (item instanceof AbstractCurioMemory curioMemory)
            return curioMemory.getMemoryTier();
        else if (item instanceof AbstractArmorMemory armorMemory)
            return armorMemory.getMemoryTier();
        else if (item instanceof AbstractWeaponMemory weaponMemory)
            return weaponMemory.getMemoryTier();

        return null;
    }
    // #endregion

    // #region --- getter ---
    public static List<ResourceLocation> getEnchantmentsForSet(String memoryId) {
        return SET_ENCHANTMENTS.getOrDefault(normalize(memoryId), List.of());
    }

    public static List<Item> getArmorSetItems(String memoryId) {
        AbstractArmorMemory setMemory = (AbstractArmorMemory) getMemoryByID(memoryId);
        if (setMemory == null)
            return List.of();
        // Each piece stack is mapped through m_41720_, in array order.
        return Arrays.stream(setMemory.getArmorPieces()).map(ItemStack::m_41720_).toList();
    }

    public static AbstractArmorMemory getArmorSetMemoryByItem(ItemStack stack) {
        // A null stack, or one for which m_41619_ is true, returns null before the map lookup.
        if (stack == null || stack.m_41619_())
            return null;
        return ARMOR_SET_ITEMS.get(stack.m_41720_());
    }

    public static Object getMemoryByID(String memoryId) {
        String id = normalize(memoryId);

        // Armor sets are checked first, so an id present in both maps resolves to the armor set.
        // The result is an AbstractArmorMemory, an Item, or null.
        AbstractArmorMemory setMemory = ARMOR_SETS.get(id);
        if (setMemory != null)
            return setMemory;

        Item itemMemory = ITEM_MEMORIES.get(id);
        if (itemMemory != null)
            return itemMemory;

        return null;
    }

    public static Collection<AbstractArmorMemory> getAllArmorSets() {
        // Returns the map's live values view, not a copy.
        return ARMOR_SETS.values();
    }

    public static List<ResourceLocation> getSetEnchantments(String memoryId) {
        return SET_ENCHANTMENTS.getOrDefault(normalize(memoryId), List.of());
    }

    public static Collection<Item> getAllItemMemories() {
        return ITEM_MEMORIES.values();
    }
    // #endregion
}
