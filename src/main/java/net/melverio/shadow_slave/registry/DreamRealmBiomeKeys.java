/*
 * Holds the resource keys for three biomes in the "dots" namespace, plus an unmodifiable list of
 * all three. No biome data is built here, only the keys used to look biomes up.
 */
package net.melverio.shadow_slave.registry;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class DreamRealmBiomeKeys {

    public static final ResourceKey<Biome> FORGOTTEN_SHORE = ResourceKey.m_135785_(
            Registries.f_256952_,
            new ResourceLocation("dots", "forgotten_shore")
    );

    public static final ResourceKey<Biome> CHAINED_ISLES = ResourceKey.m_135785_(
            Registries.f_256952_,
            new ResourceLocation("dots", "chained_isles")
    );

    public static final ResourceKey<Biome> STORM_SEA = ResourceKey.m_135785_(
            Registries.f_256952_,
            new ResourceLocation("dots", "storm_sea")
    );

    /**
     * Lists the keys in declaration order; List.of makes the list unmodifiable, so a new biome key
     * must also be added here to be included.
     */
    public static final List<ResourceKey<Biome>> ALL = List.of(
            FORGOTTEN_SHORE,
            CHAINED_ISLES,
            STORM_SEA
    );

    /**
     * Private so the class only serves as a holder of constants and cannot be instantiated.
     */
    private DreamRealmBiomeKeys() {}
}
