// Stand-in of the host's API for this mod.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;

/** A biome is only its precipitation and sky colour here; no climate or generation settings are modelled. */
public class Biome {
    // Data loading, which would run codecs, is not part of the host; the codec only has to exist.
    public static final Codec<HolderSet<Biome>> f_47432_ = new Codec<>() {
    };

    private final Precipitation precipitation;
    private final int skyColor;

    public Biome(Precipitation precipitation, int skyColor) {
        this.precipitation = precipitation;
        this.skyColor = skyColor;
    }

    public int m_47463_() {
        return skyColor;
    }

    public Precipitation m_264600_(BlockPos pos) {
        return precipitation;
    }

    public enum Precipitation {
        NONE, RAIN, SNOW
    }
}
