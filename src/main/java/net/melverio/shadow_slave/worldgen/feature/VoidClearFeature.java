package net.melverio.shadow_slave.worldgen.feature;

import com.mojang.serialization.Codec;

import net.melverio.shadow_slave.registry.DreamRealmBiomeKeys;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Empties the Chained Isles columns of a chunk, from the bottom of the world to the top, so the
 * isles, their chains and the sun floor that the later features of that biome place hang over
 * open sky. It must run before them, or it would erase what they built.
 */
public class VoidClearFeature extends Feature<NoneFeatureConfiguration> {

    public static final ResourceKey<Biome> CHAINED_ISLES_BIOME = DreamRealmBiomeKeys.CHAINED_ISLES;

    /**
     * The biome is sampled at this height for each column, the same height ChainedIsleFeature
     * uses for its chunk gate.
     */
    private static final int SAMPLE_Y = 64;

    public VoidClearFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.m_159774_();
        BlockPos chunkOrigin = ctx.m_159777_();
        // Rounds down to the chunk origin, negatives included: -5 becomes -16.
        int worldX0 = chunkOrigin.m_123341_() >> 4 << 4;
        int worldZ0 = chunkOrigin.m_123343_() >> 4 << 4;
        int minY = level.m_141937_();
        int maxY = level.m_151558_();

        boolean any = false;
        BlockPos.MutableBlockPos cur = new BlockPos.MutableBlockPos();
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                int x = worldX0 + dx;
                int z = worldZ0 + dz;

                // Columns of any other biome are left as the generator made them.
                cur.m_122178_(x, SAMPLE_Y, z);
                Holder<Biome> biome = level.m_204166_(cur);
                if (!biome.m_203565_(CHAINED_ISLES_BIOME)) continue;
                any = true;

                for (int y = minY; y < maxY; y++) {
                    cur.m_122178_(x, y, z);
                    // Air is skipped so an already open column costs no block writes.
                    if (!level.m_8055_(cur).m_60795_()) {
                        level.m_7731_(cur, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }
        return any;
    }
}
