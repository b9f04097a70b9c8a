package net.melverio.shadow_slave.worldgen.structure;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.registry.DawnBlockRegistry;
import net.melverio.shadow_slave.worldgen.feature.VoidClearFeature;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * A floor of sun-block spheres at a fixed low Y, laid out on a hex grid and
 * placed only in columns of the Chained Isles biome.
 *
 * Each region of the hole lattice contributes one circular hole through the
 * floor, centred at a seed-random offset inside its region.
 * {@link #nearestValidHole} finds the closest such hole that lies in the
 * Chained Isles biome.
 */
public final class SunFloor {

    /** Y-level of the floor. */
    public static final int FLOOR_Y = -300;

    private static final double SPACING = 32;
    /**
     * Rows are 32 × √3 / 2 ≈ 27.7 apart, and with odd rows shifted by half a spacing the centres
     * form a hexagonal lattice. RADIUS works out to 32 / √3 × 1.05 ≈ 19.4.
     */
    private static final double ROW_SPACING = SPACING * Math.sqrt(3) / 2;
    // Slightly larger than the hex cell's circumradius so neighbouring spheres overlap.
    private static final double RADIUS = SPACING / Math.sqrt(3) * 1.05;

    /** Region size for the hole lattice, in blocks. */
    private static final double HOLE_REGION_SIZE = 2048.0;
    private static final double HOLE_RADIUS_MIN = 8.0;
    private static final double HOLE_RADIUS_MAX = 14.0;
    /** The hole search reaches this many whole regions out from the given position. */
    private static final int HOLE_SEARCH_RADIUS_REGIONS = 12;

    private SunFloor() {
    }

    /**
     * A hole through the floor: a circular opening centred at the given world
     * coordinates.
     */
    private record Hole(double x, double z, double radius) {
    }

    /**
     * The hole a given region contributes. The centre sits at a seed-random angle
     * and distance from the region's own centre, so the same region always
     * yields the same hole while neighbouring holes do not line up along a grid axis.
     */
    private static Hole holeForRegion(long seed, int regionX, int regionZ) {
        double angle = IslandGrid.noise(seed, regionX, regionZ, 7000) * 2.0 * Math.PI;
        // A hole centre stays within 0.35 × 2048 ≈ 717 blocks of its region's centre. With a
        // radius of at most 14, the whole hole lies inside its own region, at least about 293
        // blocks from any edge.
        double dist = IslandGrid.noise(seed, regionX, regionZ, 7001) * HOLE_REGION_SIZE * 0.35;
        double radius = HOLE_RADIUS_MIN + IslandGrid.noise(seed, regionX, regionZ, 7002) * (HOLE_RADIUS_MAX - HOLE_RADIUS_MIN);
        double cx = regionX * HOLE_REGION_SIZE + HOLE_REGION_SIZE / 2 + Math.cos(angle) * dist;
        double cz = regionZ * HOLE_REGION_SIZE + HOLE_REGION_SIZE / 2 + Math.sin(angle) * dist;
        return new Hole(cx, cz, radius);
    }

    /**
     * The nearest hole through this floor whose centre lies in the Chained Isles
     * biome, searching {@link #HOLE_SEARCH_RADIUS_REGIONS} regions in every
     * direction. Returns null if none of those holes qualify.
     */
    @Nullable
    public static BlockPos nearestValidHole(ServerLevel level, int x, int z) {
        ChunkGenerator generator = level.m_7726_().m_8481_();
        BiomeSource biomeSource = generator.m_62218_();
        Climate.Sampler climateSampler =
                level.m_7726_().m_214994_().m_224579_();
        // This must be the same seed that carve receives, otherwise the hole found here will not
        // match any carved one.
        long seed = level.m_7328_();

        // Division is done in double and then floored, so negative coordinates fall into region -1
        // rather than 0.
        int regionX = (int) Math.floor(x / HOLE_REGION_SIZE);
        int regionZ = (int) Math.floor(z / HOLE_REGION_SIZE);
        BlockPos best = null;
        double bestDistSq = Double.MAX_VALUE;
        // This tests 25 × 25 = 625 regions, reaching about 12 × 2048 = 24576 blocks beyond the
        // starting region.
        for (int rx = regionX - HOLE_SEARCH_RADIUS_REGIONS; rx <= regionX + HOLE_SEARCH_RADIUS_REGIONS; rx++) {
            for (int rz = regionZ - HOLE_SEARCH_RADIUS_REGIONS; rz <= regionZ + HOLE_SEARCH_RADIUS_REGIONS; rz++) {
                Hole hole = holeForRegion(seed, rx, rz);
                // Both the distance and the returned position use the rounded centre.
                int hx = (int) Math.round(hole.x());
                int hz = (int) Math.round(hole.z());
                double dx = x - hx;
                double dz = z - hz;
                double distSq = dx * dx + dz * dz;
                // Skipping holes that are no closer than the current best limits the biome lookup
                // to candidates that could win. On a tie, the first hole found is kept.
                if (distSq >= bestDistSq) {
                    continue;
                }
                // Sample the biome at the hole's centre at floor height (quart coordinates).
                Holder<Biome> biome =
                        biomeSource.m_203407_(hx >> 2, FLOOR_Y >> 2, hz >> 2, climateSampler);
                if (biome.m_203565_(VoidClearFeature.CHAINED_ISLES_BIOME)) {
                    best = new BlockPos(hx, FLOOR_Y, hz);
                    bestDistSq = distSq;
                }
            }
        }
        return best;
    }

    public static void carve(WorldGenLevel level, BoundingBox clip, long seed) {
        // The spheres span FLOOR_Y ± RADIUS, roughly -319.4 to -280.6. A box lying wholly above or
        // below that range is left untouched.
        if (FLOOR_Y - RADIUS > clip.m_162400_() || FLOOR_Y + RADIUS < clip.m_162396_()) {
            return;
        }

        BlockState sunState =
                DawnBlockRegistry.SUN_BLOCK.get().m_49966_();

        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

        // Collect the holes of this chunk's region and its neighbours once,
        // and reuse the list for every sphere.
        int chunkCenterX = (clip.m_162395_() + clip.m_162399_()) / 2;
        int chunkCenterZ = (clip.m_162398_() + clip.m_162401_()) / 2;
        // Every hole lies wholly inside its own region, so the 3 × 3 regions around the box's
        // centre cover every hole that can reach the box.
        int regionX = (int) Math.floor(chunkCenterX / HOLE_REGION_SIZE);
        int regionZ = (int) Math.floor(chunkCenterZ / HOLE_REGION_SIZE);
        List<Hole> holes = new ArrayList<>(9);
        for (int rx = regionX - 1; rx <= regionX + 1; rx++) {
            for (int rz = regionZ - 1; rz <= regionZ + 1; rz++) {
                holes.add(holeForRegion(seed, rx, rz));
            }
        }

        // The range is widened by RADIUS plus one extra row, and the columns below likewise, so
        // every sphere that can overlap the box is visited. Spheres that miss the box return early
        // in carveSphere.
        int rowMin = (int) Math.floor((clip.m_162398_() - RADIUS) / ROW_SPACING) - 1;
        int rowMax = (int) Math.floor((clip.m_162401_() + RADIUS) / ROW_SPACING) + 1;
        for (int row = rowMin; row <= rowMax; row++) {
            double cz = row * ROW_SPACING;
            // row & 1 is still 0 or 1 for negative rows in two's complement, so the row parity
            // keeps alternating across row 0.
            double rowOffset = (row & 1) == 0 ? 0.0 : SPACING / 2;
            int colMin = (int) Math.floor((clip.m_162395_() - RADIUS - rowOffset) / SPACING) - 1;
            int colMax = (int) Math.floor((clip.m_162399_() + RADIUS - rowOffset) / SPACING) + 1;
            for (int col = colMin; col <= colMax; col++) {
                double cx = col * SPACING + rowOffset;
                carveSphere(level, clip, cx, FLOOR_Y, cz, sunState, mutable, holes);
            }
        }
    }

    /** Whether a column falls inside any of {@code holes}, at any height. */
    private static boolean inAnyHole(List<Hole> holes, double x, double z) {
        for (Hole hole : holes) {
            double dx = x - hole.x();
            double dz = z - hole.z();
            if (dx * dx + dz * dz <= hole.radius() * hole.radius()) {
                return true;
            }
        }
        return false;
    }

    private static void carveSphere(WorldGenLevel level, BoundingBox clip, double cx, double cy, double cz, BlockState sunState, BlockPos.MutableBlockPos mutable, List<Hole> holes) {
        int minX = Math.max(clip.m_162395_(), (int) Math.floor(cx - RADIUS));
        int maxX = Math.min(clip.m_162399_(), (int) Math.ceil(cx + RADIUS));
        int minY = Math.max(clip.m_162396_(), (int) Math.floor(cy - RADIUS));
        int maxY = Math.min(clip.m_162400_(), (int) Math.ceil(cy + RADIUS));
        int minZ = Math.max(clip.m_162398_(), (int) Math.floor(cz - RADIUS));
        int maxZ = Math.min(clip.m_162401_(), (int) Math.ceil(cz + RADIUS));

        // This is empty when the sphere's bounding box misses clip on any axis.
        if (minX > maxX || minY > maxY || minZ > maxZ) {
            return;
        }
        double r2 = RADIUS * RADIUS;
        for (int x = minX; x <= maxX; x++) {
            // Distances are measured from block centres, hence the 0.5.
            double dx = (x + 0.5) - cx;
            for (int z = minZ; z <= maxZ; z++) {
                double dz = (z + 0.5) - cz;
                // Columns inside a hole stay empty.
                if (inAnyHole(holes, x + 0.5, z + 0.5)) {
                    continue;
                }
                // Only fill columns whose biome at floor height is the Chained Isles.
                mutable.m_122178_(x, FLOOR_Y, z);
                // The biome is read once per column at floor height and decides the whole column.
                Holder<Biome> biome = level.m_204166_(mutable);
                if (!biome.m_203565_(VoidClearFeature.CHAINED_ISLES_BIOME)) {
                    continue;
                }
                for (int y = minY; y <= maxY; y++) {
                    double dy = (y + 0.5) - cy;
                    if (dx * dx + dy * dy + dz * dz > r2) {
                        continue;
                    }
                    mutable.m_122178_(x, y, z);
                    if (clip.m_71051_(mutable)) {
                        level.m_7731_(mutable, sunState, 2);
                    }
                }
            }
        }
    }
}
