/*
 * Places natural isles in the Storm Sea biome, using the same per-chunk flow as
 * ChainedIsleFeature. It finds the chunk's grid cell under the STORM_SEA grid config, scans that
 * cell and its eight neighbours for isles, and keeps those whose widened ring samples entirely as
 * Storm Sea. It carves each kept isle with NaturalIsleBody, clipped to the current chunk. There
 * are no chains and no diagnostics, and the method returns true only if at least one carve was
 * issued.
 */
package net.melverio.shadow_slave.worldgen.feature;

import com.mojang.serialization.Codec;

import net.melverio.shadow_slave.registry.DreamRealmBiomeKeys;
import net.melverio.shadow_slave.worldgen.structure.IslandGrid;
import net.melverio.shadow_slave.worldgen.structure.NaturalIsleBody;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StormSeaIsleFeature extends Feature<NoneFeatureConfiguration> {

    /**
     * This is the ring widening, in blocks, that is added to an isle's radius before its edge is
     * sampled for the biome.
     */
    private static final int EDGE_BUFFER = 24;

    public StormSeaIsleFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.m_159774_();
        BlockPos chunkOrigin = ctx.m_159777_();
        int chunkX = chunkOrigin.m_123341_() >> 4;
        int chunkZ = chunkOrigin.m_123343_() >> 4;
        int minX = chunkX << 4;
        int minZ = chunkZ << 4;

        // Biome gate at sea level — same idiom as ChainedIsleFeature.
        Holder<Biome> chunkBiome = level.m_204166_(new BlockPos(minX + 8, 63, minZ + 8));
        // The gate samples only the chunk centre at y 63. A chunk whose centre lies outside Storm
        // Sea gets no isle body, even if a qualifying isle would overlap it.
        if (!chunkBiome.m_203565_(DreamRealmBiomeKeys.STORM_SEA)) return false;

        IslandGrid.GridConfig config = IslandGrid.STORM_SEA;
        long worldSeed = level.m_7328_();
        // floorDiv maps negative chunks to the correct cell. Chunk -1 with a cell size of 4 is
        // cell -1, not 0.
        int cellX = Math.floorDiv(chunkX, config.cellSizeChunks());
        int cellZ = Math.floorDiv(chunkZ, config.cellSizeChunks());

        BoundingBox clip = new BoundingBox(minX, level.m_141937_(), minZ,
                minX + 15, level.m_151558_() - 1, minZ + 15);

        net.minecraft.server.level.ServerLevel serverLevel = level.m_6018_();
        net.minecraft.world.level.chunk.ChunkGenerator chunkGen =
                serverLevel.m_7726_().m_8481_();
        net.minecraft.world.level.biome.BiomeSource biomeSource = chunkGen.m_62218_();
        net.minecraft.world.level.biome.Climate.Sampler sampler =
                serverLevel.m_7726_().m_214994_().m_224579_();

        boolean any = false;
        // Neighbouring cells are scanned because an isle centred in an adjacent cell may still
        // reach into this chunk.
        for (int dcx = -1; dcx <= 1; dcx++) {
            for (int dcz = -1; dcz <= 1; dcz++) {
                IslandGrid.IslandInfo info = IslandGrid.islandForCell(worldSeed,
                        cellX + dcx, cellZ + dcz, config);
                if (!info.present()) continue;
                if (!isDeepInBiome(biomeSource, sampler, info.center(), info.radius())) continue;
                // The carve happens only when the widened circle touches the clip box. Since the
                // carve is itself clipped, this test only skips calls that would write nothing.
                if (circleOverlaps(info.center(), info.radius(), clip)) {
                    NaturalIsleBody.carve(level, info.center(), info.radius(), clip);
                    any = true;
                }
            }
        }
        return any;
    }

    private static boolean isDeepInBiome(
            net.minecraft.world.level.biome.BiomeSource biomeSource,
            net.minecraft.world.level.biome.Climate.Sampler sampler,
            BlockPos center, int radius) {
        // With radius 20 the ring lies 44 blocks out. The 45-degree sample is offset by round(cos
        // * 44) = 31 on each axis, then shifted right by 2 into biome coordinates, where block 31
        // becomes 7 and block -5 becomes -2.
        int r = radius + EDGE_BUFFER;
        int samples = 8;
        for (int i = 0; i < samples; i++) {
            double theta = 2.0 * Math.PI * i / samples;
            int sx = center.m_123341_() + (int) Math.round(Math.cos(theta) * r);
            int sz = center.m_123343_() + (int) Math.round(Math.sin(theta) * r);
            Holder<Biome> b = biomeSource.m_203407_(
                    sx >> 2, center.m_123342_() >> 2, sz >> 2, sampler);
            // A single sample outside Storm Sea rejects the isle, so all 8 samples must agree.
            if (!b.m_203565_(DreamRealmBiomeKeys.STORM_SEA)) return false;
        }
        return true;
    }

    private static boolean circleOverlaps(BlockPos center, int radius, BoundingBox clip) {
        int clampX = Math.max(clip.m_162395_(), Math.min(center.m_123341_(), clip.m_162399_()));
        int clampZ = Math.max(clip.m_162398_(), Math.min(center.m_123343_(), clip.m_162401_()));
        long dx = clampX - center.m_123341_();
        long dz = clampZ - center.m_123343_();
        // The reach is widened by 35% of the radius, rounded up, plus 2. Radius 20 gives 20 + 7 +
        // 2 = 29. Radius 21 gives 21 + ceil(7.35) + 2 = 31. The long arithmetic keeps the squares
        // below from overflowing.
        long reach = (long) radius + (long) Math.ceil(radius * 0.35)
                + 2;
        return dx * dx + dz * dz <= reach * reach;
    }
}
