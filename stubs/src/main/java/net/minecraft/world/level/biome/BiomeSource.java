// Stand-in of the host's API for this mod.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

/** Answers from its level's biome map rather than from climate noise. */
public class BiomeSource {
    private final NoiseBiomeLookup lookup;

    public BiomeSource(NoiseBiomeLookup lookup) {
        this.lookup = lookup;
    }

    /** Quart coordinates (block >> 2). */
    public Holder<Biome> m_203407_(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        return lookup.biome(quartX, quartY, quartZ);
    }

    public interface NoiseBiomeLookup {
        Holder<Biome> biome(int quartX, int quartY, int quartZ);
    }
}
