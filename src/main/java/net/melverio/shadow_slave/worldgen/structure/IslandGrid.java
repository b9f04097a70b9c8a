package net.melverio.shadow_slave.worldgen.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/**
 * Deterministic procedural island grid. Islands live on a regular chunk-cell lattice. Whether a
 * cell holds an island, and where/how big, is a pure function of the dimension seed + cell coords,
 * so independent generation procs agree everywhere.
 *
 * <p>Two tunings: {@link #CHAINED_ISLES} (open sky, sparse anchors joined by chains) and
 * {@link #STORM_SEA} (dense sea of small islets, no connections).
 */
public final class IslandGrid {

    /** Tuning for the grid. {@code maxConnectDist} <= 0 disables neighbor connections. */
    public record GridConfig(
            int cellSizeChunks,
            int minRadius,
            int maxRadius,
            double presenceChance,
            int anchorY,
            int yJitterRange,
            double maxConnectDist) {
    }

    /**
     * CHAINED_ISLES anchors range from 66 to 126 in y, and STORM_SEA anchors from 60 to 65.
     */
    public static final GridConfig CHAINED_ISLES = new GridConfig(26, 88, 136, 0.95, 96, 61, 900.0);
    public static final GridConfig STORM_SEA = new GridConfig(18, 12, 28, 0.55, 63, 6, 0.0);

    private IslandGrid() {
    }

    public record IslandInfo(int cellX, int cellZ, BlockPos center, int radius, boolean present) {
    }

    /** Per-cell RNG derived from (seed, cell) via two LCG mixes; deterministic and cheap. */
    private static RandomSource cellRandom(long seed, int cellX, int cellZ) {
        long v = seed;
        v = v * 6364136223846793005L + (long) cellX * 341873128712L + 1442695040888963407L;
        v = v * 6364136223846793005L + (long) cellZ * 132897987541L + 1442695040888963407L;
        v ^= (v >>> 31);
        return RandomSource.m_216335_(v);
    }

    public static IslandInfo islandForCell(long seed, int cellX, int cellZ) {
        return islandForCell(seed, cellX, cellZ, CHAINED_ISLES);
    }

    public static IslandInfo islandForCell(long seed, int cellX, int cellZ, GridConfig cfg) {
        RandomSource r = cellRandom(seed, cellX, cellZ);
        // Every draw runs in a fixed order whether or not the island is present. Reordering or
        // skipping one would move every island for the same seed.
        boolean present = r.m_188501_() < cfg.presenceChance();

        // Jitter the anchor away from the cell centre so adjacent islands don't sit on a rigid lattice.
        int cells = cfg.cellSizeChunks();
        // The offset spans cells/4 to cells/4 + cells/2 - 1 chunks, which is 6 to 18 of 26 for
        // CHAINED_ISLES, so the anchor never leaves its cell.
        int jx = cells / 4 + r.m_188503_(Math.max(1, cells / 2));
        int jz = cells / 4 + r.m_188503_(Math.max(1, cells / 2));
        // The +1 makes maxRadius itself reachable.
        int rad = cfg.minRadius() + r.m_188503_(cfg.maxRadius() - cfg.minRadius() + 1);
        int anchorY = cfg.anchorY() + r.m_188503_(Math.max(1, cfg.yJitterRange())) - cfg.yJitterRange() / 2;

        int chunkX = cellX * cells + jx;
        int chunkZ = cellZ * cells + jz;
        // Adding 8 puts the centre in the middle of its chunk.
        BlockPos center = new BlockPos(chunkX * 16 + 8, anchorY, chunkZ * 16 + 8);
        return new IslandInfo(cellX, cellZ, center, rad, present);
    }

    /** Present islands in the 8 surrounding cells (the immediate neighborhood). */
    public static List<IslandInfo> neighbors(long seed, int cellX, int cellZ) {
        return neighbors(seed, cellX, cellZ, CHAINED_ISLES);
    }

    public static List<IslandInfo> neighbors(long seed, int cellX, int cellZ, GridConfig cfg) {
        List<IslandInfo> out = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                IslandInfo n = islandForCell(seed, cellX + dx, cellZ + dz, cfg);
                if (n.present()) out.add(n);
            }
        }
        return out;
    }

    /**
     * The anchors this one connects to: present neighbors within {@code maxConnectDist}, taken in
     * neighbor order and capped once two have been examined-and-kept. Lower cell index "owns" the
     * link (the higher-indexed side defers). Returns empty for an absent island.
     */
    public static List<IslandInfo> connections(long seed, IslandInfo island) {
        return connections(seed, island, CHAINED_ISLES);
    }

    public static List<IslandInfo> connections(long seed, IslandInfo island, GridConfig cfg) {
        List<IslandInfo> result = new ArrayList<>();
        if (!island.present()) return result;
        // Neighbors arrive in dx-then-dz order, and the cap of two stops at the first two kept, so
        // this order decides which links survive.
        for (IslandInfo other : neighbors(seed, island.cellX(), island.cellZ(), cfg)) {
            if (result.size() >= 2) break; // each anchor carries at most two chains
            double d = Math.sqrt(island.center().m_123331_(other.center()));
            if (d > cfg.maxConnectDist()) continue;
            // Only the smaller cell, compared by x then z, keeps the link, so each pair is drawn
            // from one side only.
            if (compareCells(island.cellX(), island.cellZ(), other.cellX(), other.cellZ()) > 0) continue; // other owns the link
            result.add(other);
        }
        return result;
    }

    private static int compareCells(int ax, int az, int bx, int bz) {
        if (ax != bx) return Integer.compare(ax, bx);
        return Integer.compare(az, bz);
    }

    /** Hash noise in [0,1) from a seed + integer coords. */
    public static float noise(long seed, int x, int y, int z) {
        long h = seed;
        h = h * 6364136223846793005L + (long) x * 341873128712L + 1442695040888963407L;
        h = h * 6364136223846793005L + (long) y * 132897987541L + 1442695040888963407L;
        h = h * 6364136223846793005L + (long) z * 1000000007L + 1442695040888963407L;
        h ^= (h >>> 33);
        h *= -49064778989728563L;
        h ^= (h >>> 33);
        // The top 24 bits divided by 2^24 give steps of 1/16777216, which are exact in float. The
        // largest value is just under 1.
        return (float) ((h >>> 40) & 0xFFFFFF) / (float) 0x1000000;
    }
}
