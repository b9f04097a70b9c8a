// Stand-in of the host's API for this mod.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemTags {
    private static final ResourceKey<Registry<Item>> ITEM = ResourceKey.m_135788_(new ResourceLocation("minecraft", "item"));

    public static TagKey<Item> create(ResourceLocation location) {
        return TagKey.m_203882_(ITEM, location);
    }
}
