/*
 * Holds four resource keys under "dots": a Level key and a DimensionType key for each of
 * "dream_realm" and "nightmare". Building a ResourceKey registers nothing. Lookups with these keys
 * succeed only if a dimension and dimension type with these names are loaded.
 */
package net.melverio.shadow_slave.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public class DawnDimensionRegistry {
    public static final ResourceKey<Level> DREAM_REALM_KEY = ResourceKey.m_135785_(
            Registries.f_256858_, new ResourceLocation("dots", "dream_realm"));

    /**
     * This key shares DREAM_REALM_KEY's location, but keys in different registries do not clash.
     */
    public static final ResourceKey<DimensionType> DREAM_REALM_TYPE = ResourceKey.m_135785_(
            Registries.f_256787_, new ResourceLocation("dots", "dream_realm"));

    public static final ResourceKey<Level> NIGHTMARE_KEY = ResourceKey.m_135785_(
            Registries.f_256858_, new ResourceLocation("dots", "nightmare"));

    public static final ResourceKey<DimensionType> NIGHTMARE_TYPE = ResourceKey.m_135785_(
            Registries.f_256787_, new ResourceLocation("dots", "nightmare"));
}
