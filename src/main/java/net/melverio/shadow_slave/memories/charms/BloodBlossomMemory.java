/*
 * Charm memory for the blood blossom whose only default enchantment is FLOWER_OF_EVIL. The
 * constructor hands the rank text "Awakened", the id "blood_blossom", the number 2 and the CHARM
 * type to AbstractItemMemory.
 */
package net.melverio.shadow_slave.memories.charms;

import java.util.List;

import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.memories.types.AbstractItemMemory;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class BloodBlossomMemory extends AbstractItemMemory {

    public BloodBlossomMemory() {
        super(new Item.Properties(), "Awakened", "blood_blossom", 2, MemoryHelper.MemoryType.CHARM);
    }

    @Override
    protected List<ResourceLocation> getDefaultEnchantments() {
        // List.of returns an immutable list, so callers cannot add to these defaults in place.
        return List.of(
            EnchantmentRegistry.FLOWER_OF_EVIL
        );
    }
}
