/*
 * Rewrites every column of the chunk whose biome at sea level is Storm Sea into a deep sea column.
 * From the build floor upward, each column gets one fixed block, then a layer SAND_LAYER_THICKNESS
 * blocks thick, then a fill up to just below SEA_LEVEL. Every position from SEA_LEVEL up to the
 * build limit that fails the state check is then overwritten. Columns in other biomes are left
 * untouched.
 */
package net.melverio.shadow_slave.worldgen.feature;

import com.mojang.serialization.Codec;

import net.melverio.shadow_slave.registry.DreamRealmBiomeKeys;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class StormSeaDeepenFeature extends Feature<NoneFeatureConfiguration> {

    public static final int SEA_LEVEL = 63;

    private static final int SAND_LAYER_THICKNESS = 3;

    public StormSeaDeepenFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.m_159774_();
        BlockPos chunkOrigin = ctx.m_159777_();
        int worldX0 = chunkOrigin.m_123341_() >> 4 << 4;
        int worldZ0 = chunkOrigin.m_123343_() >> 4 << 4;
        int minY = level.m_141937_();
        int maxY = level.m_151558_();
        // With minY -64, sandTopY is -60, so the layer covers y -63, -62 and -61, and the fill
        // runs from -60 to 62.
        int sandTopY = minY + 1 + SAND_LAYER_THICKNESS;

        boolean any = false;
        BlockPos.MutableBlockPos cur = new BlockPos.MutableBlockPos();
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                int x = worldX0 + dx;
                int z = worldZ0 + dz;

                cur.m_122178_(x, SEA_LEVEL, z);
                Holder<Biome> biome = level.m_204166_(cur);
                // The biome is checked per column rather than per chunk, so a chunk on the biome
                // border is only partly rewritten.
                if (!biome.m_203565_(DreamRealmBiomeKeys.STORM_SEA)) continue;
                // any becomes true as soon as one column lies in the biome, even if no block
                // actually changes.
                any = true;

                cur.m_122178_(x, minY, z);
                level.m_7731_(cur, Blocks.f_50752_.m_49966_(), 2);

                for (int y = minY + 1; y < sandTopY; y++) {
                    cur.m_122178_(x, y, z);
                    level.m_7731_(cur, Blocks.f_49992_.m_49966_(), 2);
                }

                // The fill stops below SEA_LEVEL, so y 63 itself belongs to the clearing pass
                // above it.
                for (int y = sandTopY; y < SEA_LEVEL; y++) {
                    cur.m_122178_(x, y, z);
                    level.m_7731_(cur, Blocks.f_49990_.m_49966_(), 2);
                }

                for (int y = SEA_LEVEL; y < maxY; y++) {
                    cur.m_122178_(x, y, z);
                    // Reading the state first limits writes to positions that fail the check.
                    if (!level.m_8055_(cur).m_60795_()) {
                        level.m_7731_(cur, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }
        return any;
    }
}
