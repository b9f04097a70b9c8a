/*
 * Places floating isles and the chain lines that join them, one chunk at a time, inside the
 * Chained Isles biome. For each chunk in that biome, the feature asks IslandGrid for the isle of
 * this grid cell and of its eight neighbours. It keeps only isles whose ring, widened by
 * EDGE_BUFFER, samples entirely as Chained Isles, and it draws a chain only when both isles pass
 * that check. Every carve and draw is clipped to the current chunk, so the overlap tests only
 * avoid calls that would write nothing. Atomic counters track progress and are logged now and
 * then.
 */
package net.melverio.shadow_slave.worldgen.feature;

import com.mojang.serialization.Codec;

import net.melverio.shadow_slave.worldgen.structure.ChainLine;
import net.melverio.shadow_slave.worldgen.structure.IslandBody;
import net.melverio.shadow_slave.worldgen.structure.IslandGrid;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Carves isles and the chain lines between connected isles inside the
 * Chained Isles biome. Cells whose candidate lies outside the biome are skipped.
 *
 * Edge buffer ({@value #EDGE_BUFFER} blocks): an isle is used only if every
 * sampled circle point one buffer-radius beyond its radius is in Chained Isles.
 * A chain line is drawn only when both connected isles pass this check.
 */
public class ChainedIsleFeature extends Feature<NoneFeatureConfiguration> {

    /** Buffer in blocks between any feature element and the biome boundary. */
    private static final int EDGE_BUFFER = 28;

    // Diagnostic counters, logged periodically at ERROR level.
    private static final org.slf4j.Logger DIAG_LOGGER =
            com.mojang.logging.LogUtils.getLogger();
    /**
     * These counters are static and atomic, so calls from any generation thread add to the same
     * totals. They feed only maybeLogDiag and never affect placement.
     */
    private static final java.util.concurrent.atomic.AtomicInteger DIAG_CHUNK_CALLS =
            new java.util.concurrent.atomic.AtomicInteger();
    private static final java.util.concurrent.atomic.AtomicInteger DIAG_CHAINED_ISLES_CHUNKS =
            new java.util.concurrent.atomic.AtomicInteger();
    private static final java.util.concurrent.atomic.AtomicInteger DIAG_CANDIDATE_ISLANDS =
            new java.util.concurrent.atomic.AtomicInteger();
    private static final java.util.concurrent.atomic.AtomicInteger DIAG_PASSED_BUFFER =
            new java.util.concurrent.atomic.AtomicInteger();
    private static final java.util.concurrent.atomic.AtomicInteger DIAG_LOGS_EMITTED =
            new java.util.concurrent.atomic.AtomicInteger();

    public ChainedIsleFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.m_159774_();
        BlockPos chunkOrigin = ctx.m_159777_();
        // The shift floors toward negative infinity. For example, x = -5 gives chunk -1 and minX
        // -16, so the chunk origin is found for negative coordinates too.
        int chunkX = chunkOrigin.m_123341_() >> 4;
        int chunkZ = chunkOrigin.m_123343_() >> 4;
        int minX = chunkX << 4;
        int minZ = chunkZ << 4;

        DIAG_CHUNK_CALLS.incrementAndGet();
        Holder<Biome> chunkBiome = level.m_204166_(new BlockPos(minX + 8, 64, minZ + 8));
        // A single biome sample at the chunk centre gates the whole chunk. A chunk whose centre
        // lies outside the biome gets nothing, even if an isle would reach into it.
        boolean inBiome = chunkBiome.m_203565_(VoidClearFeature.CHAINED_ISLES_BIOME);
        if (!inBiome) {
            maybeLogDiag();
            return false;
        }
        DIAG_CHAINED_ISLES_CHUNKS.incrementAndGet();

        long worldSeed = level.m_7328_();
        // floorDiv keeps negative chunks in the right cell. With a cell size of 4, chunk -1 maps
        // to cell -1, whereas plain division would give 0.
        int cellX = Math.floorDiv(chunkX, IslandGrid.CHAINED_ISLES.cellSizeChunks());
        int cellZ = Math.floorDiv(chunkZ, IslandGrid.CHAINED_ISLES.cellSizeChunks());

        // Clip every write to the chunk being generated.
        BoundingBox clip = new BoundingBox(minX, level.m_141937_(), minZ,
                minX + 15, level.m_151558_() - 1, minZ + 15);

        // Sample biomes through the level's own generator and climate sampler.
        net.minecraft.server.level.ServerLevel serverLevel = level.m_6018_();
        net.minecraft.world.level.chunk.ChunkGenerator chunkGen =
                serverLevel.m_7726_().m_8481_();
        net.minecraft.world.level.biome.BiomeSource biomeSource = chunkGen.m_62218_();
        net.minecraft.world.level.biome.Climate.Sampler sampler =
                serverLevel.m_7726_().m_214994_().m_224579_();

        boolean any = false;
        // An isle from a neighbouring cell can extend into this chunk, so the 3x3 block of cells
        // around the chunk's own cell is scanned.
        for (int dcx = -1; dcx <= 1; dcx++) {
            for (int dcz = -1; dcz <= 1; dcz++) {
                IslandGrid.IslandInfo info = IslandGrid.islandForCell(worldSeed,
                        cellX + dcx, cellZ + dcz);
                if (!info.present()) continue;
                DIAG_CANDIDATE_ISLANDS.incrementAndGet();

                // An isle that fails the buffer check is neither carved nor used as a chain start.
                if (!isDeepInBiome(biomeSource, sampler, info.center(), info.radius())) continue;
                DIAG_PASSED_BUFFER.incrementAndGet();

                // The isle is carved only if its circle reaches the clip box. Its chains are still
                // considered either way, since a chain can cross this chunk even when the isle
                // does not.
                if (circleOverlaps(info.center(), info.radius(), clip)) {
                    IslandBody.carve(level, info.center(), info.radius(), clip);
                    any = true;
                }

                // The same pair can be reached from both ends when both isles fall in the scanned
                // cells. Each end computes the same two edge points, so the segment is identical.
                for (IslandGrid.IslandInfo n : IslandGrid.connections(worldSeed, info)) {
                    if (!isDeepInBiome(biomeSource, sampler, n.center(), n.radius())) continue;
                    // The chain runs between the two rims instead of the two centres, so each end
                    // starts at its isle's edge, facing the other isle.
                    BlockPos chainStart = edgePoint(info.center(), n.center(), info.radius());
                    BlockPos chainEnd = edgePoint(n.center(), info.center(), n.radius());
                    if (lineOverlaps(chainStart, chainEnd, clip)) {
                        ChainLine.draw(level, chainStart, chainEnd, clip);
                        any = true;
                    }
                }
            }
        }
        maybeLogDiag();
        return any;
    }

    private static void maybeLogDiag() {
        int n = DIAG_CHUNK_CALLS.get();
        // The message is logged only when the call count is an exact multiple of 300, and
        // DIAG_LOGS_EMITTED stops it after 15 messages.
        if (n % 300 != 0) return;
        int emitted = DIAG_LOGS_EMITTED.getAndIncrement();
        if (emitted >= 15) return;
        DIAG_LOGGER.error(
                "[chained_isle diag] chunkCalls={} chainedIslesChunks={} candidateIslands={} passedBuffer={} (EDGE_BUFFER={})",
                n, DIAG_CHAINED_ISLES_CHUNKS.get(),
                DIAG_CANDIDATE_ISLANDS.get(), DIAG_PASSED_BUFFER.get(), EDGE_BUFFER);
    }

    /**
     * Walks {@code center + r*(cos θ, sin θ)} for 8 angles θ where
     * {@code r = radius + EDGE_BUFFER}. Returns true iff every sample reads
     * Chained Isles via the biome source, in biome coords (block / 4), at the
     * candidate's y level.
     */
    private static boolean isDeepInBiome(
            net.minecraft.world.level.biome.BiomeSource biomeSource,
            net.minecraft.world.level.biome.Climate.Sampler sampler,
            BlockPos center, int radius) {
        // For radius 20, samples lie 48 blocks out. At i = 1 (45 degrees), the offset is round(cos
        // * 48) = round(33.94) = 34 on both axes.
        int r = radius + EDGE_BUFFER;
        int samples = 8;
        for (int i = 0; i < samples; i++) {
            double theta = 2.0 * Math.PI * i / samples;
            int sx = center.m_123341_() + (int) Math.round(Math.cos(theta) * r);
            int sz = center.m_123343_() + (int) Math.round(Math.sin(theta) * r);
            // Block coordinates are shifted right by 2 into the 4-block biome grid, so block 34
            // becomes 8. The source is queried directly, so sampling works beyond chunks that have
            // already been generated.
            Holder<Biome> b = biomeSource.m_203407_(
                    sx >> 2, center.m_123342_() >> 2, sz >> 2, sampler);
            if (!b.m_203565_(VoidClearFeature.CHAINED_ISLES_BIOME)) return false;
        }
        return true;
    }

    private static boolean circleOverlaps(BlockPos center, int radius, BoundingBox clip) {
        int clampX = Math.max(clip.m_162395_(), Math.min(center.m_123341_(), clip.m_162399_()));
        int clampZ = Math.max(clip.m_162398_(), Math.min(center.m_123343_(), clip.m_162401_()));
        long dx = clampX - center.m_123341_();
        long dz = clampZ - center.m_123343_();
        // This is a circle test against the nearest point of the box, with 2 blocks of slack. For
        // centre x 40, z 8 and a box spanning 0 to 15, the nearest point is x 15, z 8 and the
        // squared distance is 625. That fails for radius 20 (22 squared is 484) and passes for
        // radius 24 (26 squared is 676). The long values keep the squares from overflowing.
        long reach = (long) radius + 2;
        return dx * dx + dz * dz <= reach * reach;
    }

    private static boolean lineOverlaps(BlockPos a, BlockPos b, BoundingBox clip) {
        int minX = Math.min(a.m_123341_(), b.m_123341_());
        int maxX = Math.max(a.m_123341_(), b.m_123341_());
        int minZ = Math.min(a.m_123343_(), b.m_123343_());
        int maxZ = Math.max(a.m_123343_(), b.m_123343_());
        // The segment's x/z bounding rectangle is tested rather than the line itself. A diagonal
        // chain can pass this test and still miss the chunk, and then it is left to
        // ChainLine.draw's own clipping.
        return maxX >= clip.m_162395_() && minX <= clip.m_162399_()
                && maxZ >= clip.m_162398_() && minZ <= clip.m_162401_();
    }

    private static BlockPos edgePoint(BlockPos from, BlockPos to, int radius) {
        double dx = to.m_123341_() - from.m_123341_();
        double dz = to.m_123343_() - from.m_123343_();
        double len = Math.sqrt(dx * dx + dz * dz);
        // When the two centres coincide there is no direction, which guards against a division by
        // zero.
        if (len < 1e-6) return from;
        // For a point at (0, 64, 0) facing (30, 70, 40) with radius 10, the length is 50 and the
        // unit step is (0.6, 0.8), giving (6, 64, 8). Y is kept from the starting point.
        int x = (int) Math.round(from.m_123341_() + (dx / len) * radius);
        int z = (int) Math.round(from.m_123343_() + (dz / len) * radius);
        return new BlockPos(x, from.m_123342_(), z);
    }
}
