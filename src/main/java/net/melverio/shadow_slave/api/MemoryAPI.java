package net.melverio.shadow_slave.api;

import java.util.Optional;

import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.memories.types.AbstractArmorMemory;
import net.melverio.shadow_slave.registry.MemoryRegistry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Public API: Memories — register normal memory items and armor-set memories,
 * and look up registered memories by id.
 */
public final class MemoryAPI {

    private MemoryAPI() {}

    /** Registers a plain memory item. */
    public static void registerItemMemory(String id, Item memoryItem) {
        MemoryRegistry.registerItemMemory(id, memoryItem);
    }

    /** Registers an armor-set memory. */
    public static void registerArmorSet(AbstractArmorMemory memory) {
        MemoryRegistry.registerArmorSet(memory);
    }

    /** Registers the given items as the pieces of one armor set. */
    public static void registerArmorSetPieces(Item... pieces) {
        // Goes through MemoryHelper, not MemoryRegistry, unlike registerArmorSet above.
        MemoryHelper.registerArmorSet(pieces);
    }

    public static Optional<Item> getItemMemory(String id) {
        // Item and armor-set memories share one id space. The instanceof check sorts the result,
        // so an armor-set id, an unknown id or a null lookup all give an empty Optional here.
        Object mem = MemoryRegistry.getMemoryByID(id);
        return mem instanceof Item item ? Optional.of(item) : Optional.empty();
    }

    public static Optional<AbstractArmorMemory> getArmorSetMemory(String id) {
        Object mem = MemoryRegistry.getMemoryByID(id);
        // Mirror of getItemMemory: an id naming a plain item memory gives an empty Optional.
        return mem instanceof AbstractArmorMemory armor ? Optional.of(armor) : Optional.empty();
    }

    public static ItemStack getMemoryStack(String id) {
        return MemoryHelper.getMemoryStackById(id);
    }
}
