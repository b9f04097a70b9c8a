package net.melverio.shadow_slave.worldgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Carves a single naturally eroded island body directly into the void. Its
 * shape is rolled from the island's centre and radius so no two are alike:
 *
 * - The outer coastline is perturbed with layered value noise, with sand
 *   patches near the perimeter.
 * - The surface undulates gently with a second noise field.
 * - One in six islands grows a tree; the rest are bare.
 */
public final class NaturalIsleBody {

    private NaturalIsleBody() {
    }

    /**
     * Bilinearly interpolated value noise over an integer lattice, with a
     * smoothstep curve so the field has no visible grid edges.
     */
    private static double smoothNoise(long seed, int salt, int x, int z, int cellSize) {
        // Division is done in double and then floored, so negative coordinates fall into the lower
        // cell. For example, x = -1 with cellSize 14 gives x0 = -1 and fx = 13/14, where an int
        // cast would give cell 0.
        double cx = (double) x / cellSize;
        double cz = (double) z / cellSize;
        int x0 = (int) Math.floor(cx);
        int z0 = (int) Math.floor(cz);
        double fx = cx - x0;
        double fz = cz - z0;
        // The smoothstep 3f² - 2f³ has zero slope at f = 0 and f = 1, which hides the lattice
        // lines where neighbouring cells meet.
        double sx = fx * fx * (3 - 2 * fx);
        double sz = fz * fz * (3 - 2 * fz);

        double n00 = IslandGrid.noise(seed, x0, z0, salt);
        double n10 = IslandGrid.noise(seed, x0 + 1, z0, salt);
        double n01 = IslandGrid.noise(seed, x0, z0 + 1, salt);
        double n11 = IslandGrid.noise(seed, x0 + 1, z0 + 1, salt);
        double nx0 = n00 + (n10 - n00) * sx;
        double nx1 = n01 + (n11 - n01) * sx;
        return nx0 + (nx1 - nx0) * sz;
    }

    /** Signed coastline offset in blocks; positive means the rim extends outward. */
    private static double coastlineOffset(long islandSeed, int dx, int dz, int radius) {
        double broad = smoothNoise(islandSeed, 20, dx, dz, 14) * 2.0 - 1.0;
        double fine = smoothNoise(islandSeed, 21, dx, dz, 6) * 2.0 - 1.0;
        // The broad and fine weights sum to 1, so with noise in [0, 1] the offset stays within
        // ±0.35 × radius. A radius of 10 gives at most ±3.5 blocks.
        return (broad * 0.75 + fine * 0.25) * radius * 0.35;
    }

    /** Blocks of hills (+) or hollows (-) relative to the centre's Y level. */
    private static int surfaceOffset(long islandSeed, int dx, int dz) {
        double n = smoothNoise(islandSeed, 30, dx, dz, 8) * 2.0 - 1.0;
        // With n in [-1, 1] this yields -1 to 2, because Math.round(-1.5) is -1 while
        // Math.round(1.5) is 2.
        return (int) Math.round(n * 1.5);
    }

    public static void carve(WorldGenLevel level, BlockPos center, int radius, BoundingBox clip) {
        int height = IslandBody.bodyHeight(radius);
        // Every input comes from the island's own centre and radius, so each box that carves a
        // slice rebuilds the same shape and the slices meet at the seams. The mask keeps a
        // negative Z from sign-extending over the X half.
        long islandSeed = (((long) center.m_123341_()) << 32)
                ^ (center.m_123343_() & 0xFFFFFFFFL)
                ^ (((long) radius) << 16);
        boolean hasTree = IslandGrid.noise(islandSeed, 9000, 9000, 9000) < (1f / 6f);

        // This covers the largest coastline bulge, ceil(0.35 × radius), plus 2 spare blocks. A
        // radius of 10 gives 6, so columns up to 16 blocks from the centre are scanned. Clamping
        // to clip keeps every write inside the current box.
        int maxOffset = (int) Math.ceil(radius * 0.35) + 2;
        int minX = Math.max(clip.m_162395_(), center.m_123341_() - radius - maxOffset);
        int maxX = Math.min(clip.m_162399_(), center.m_123341_() + radius + maxOffset);
        int minZ = Math.max(clip.m_162398_(), center.m_123343_() - radius - maxOffset);
        int maxZ = Math.min(clip.m_162401_(), center.m_123343_() + radius + maxOffset);

        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                int dx = x - center.m_123341_();
                int dz = z - center.m_123343_();
                double dist = Math.sqrt((double) dx * dx + (double) dz * dz);
                double coastRadius = radius + coastlineOffset(islandSeed, dx, dz, radius);
                if (dist > coastRadius) {
                    continue;
                }
                int surfaceY = center.m_123342_() + surfaceOffset(islandSeed, dx, dz);
                // Sand may only appear within 3 blocks of the noisy coastline.
                boolean nearCoast = dist > coastRadius - 3.0;

                // Stone body tapering toward the underside, with a noisy rim.
                for (int y = surfaceY - 1; y >= surfaceY - height; y--) {
                    // Depth runs from 1 to height. The layer radius shrinks linearly from
                    // coastRadius to coastRadius - radius at the bottom layer. The ±0.9 jitter is
                    // keyed only on y, so a whole layer shares it across columns and boxes.
                    int depth = surfaceY - y;
                    double layerRadius = coastRadius - (double) depth / height * radius
                            + (IslandGrid.noise(islandSeed, y, 777, 2) * 1.8 - 0.9);
                    if (dist > layerRadius) {
                        continue;
                    }
                    mutable.m_122178_(x, y, z);
                    if (clip.m_71051_(mutable)) {
                        // The three layers directly under the cap use a different block from the
                        // deeper body.
                        if (depth <= 3) {
                            level.m_7731_(mutable, Blocks.f_50493_.m_49966_(), 2);
                        } else {
                            level.m_7731_(mutable, Blocks.f_50069_.m_49966_(), 2);
                        }
                    }
                }

                // Grass or sand cap at the surface.
                mutable.m_122178_(x, surfaceY, z);
                if (clip.m_71051_(mutable)) {
                    boolean sandy = nearCoast && IslandGrid.noise(islandSeed, dx, dz, 40) < 0.6f;
                    level.m_7731_(mutable, sandy ? Blocks.f_49992_.m_49966_() : Blocks.f_50440_.m_49966_(), 2);

                    // Light decoration on grassy land: grass tufts, a flower or two.
                    if (!sandy) {
                        float cover = IslandGrid.noise(islandSeed, dx, dz, 3);
                        BlockState decoration = null;
                        // About 3% of grassy columns get one of two blocks, split evenly between
                        // them. The next 17% get a third block, and the rest stay bare.
                        if (cover < 0.03f) {
                            decoration = IslandGrid.noise(islandSeed, dx, dz, 4) < 0.5f
                                    ? Blocks.f_50111_.m_49966_() : Blocks.f_50112_.m_49966_();
                        } else if (cover < 0.20f) {
                            decoration = Blocks.f_50034_.m_49966_();
                        }
                        if (decoration != null) {
                            mutable.m_122178_(x, surfaceY + 1, z);
                            if (clip.m_71051_(mutable)) {
                                level.m_7731_(mutable, decoration, 2);
                            }
                        }
                    }
                }
            }
        }

        if (hasTree) {
            // Only place the tree if this chunk could contain any of its blocks
            // (including the 5 x 5 canopy footprint).
            int tx = center.m_123341_();
            int tz = center.m_123343_();
            // The test uses a margin of 5 around the centre, wider than the ±2 canopy, so any box
            // the tree can reach will place it.
            if (tx + 5 >= clip.m_162395_() && tx - 5 <= clip.m_162399_()
                    && tz + 5 >= clip.m_162398_() && tz - 5 <= clip.m_162401_()) {
                // This uses the same offset as the centre column's cap, so the trunk starts
                // directly on top of the cap.
                int surfaceY = center.m_123342_() + surfaceOffset(islandSeed, 0, 0);
                // The trunk is 4 to 6 blocks tall, as long as the noise stays below 1.
                int treeHeight = 4 + (int) (IslandGrid.noise(islandSeed, 9003, 9003, 9003) * 3.0);
                placeTree(level, clip, tx, surfaceY + 1, tz, treeHeight, mutable);
            }
        }
    }

    private static void placeTree(WorldGenLevel level, BoundingBox clip, int x, int baseY, int z,
                                  int trunkHeight, BlockPos.MutableBlockPos mutable) {
        for (int i = 0; i < trunkHeight; i++) {
            mutable.m_122178_(x, baseY + i, z);
            if (clip.m_71051_(mutable)) {
                level.m_7731_(mutable, Blocks.f_49999_.m_49966_(), 2);
            }
        }

        BlockState leaves = Blocks.f_50050_.m_49966_()
                .m_61124_(BlockStateProperties.f_61447_, Boolean.TRUE);
        int topY = baseY + trunkHeight;
        for (int dy = -2; dy <= 1; dy++) {
            int ly = topY + dy;
            // A radius of 1.1 gives a plus-shaped top of 5 blocks, because the diagonals at √2 ≈
            // 1.41 fall outside it. The widest layer, 2.2, includes (2, 0) but not (2, 1), which
            // lies at √5 ≈ 2.24.
            double layerRadius = dy >= 1 ? 1.1 : (dy == 0 ? 2.2 : 1.8);
            for (int lx = -2; lx <= 2; lx++) {
                for (int lz = -2; lz <= 2; lz++) {
                    if (lx == 0 && lz == 0 && dy < 0) {
                        continue; // Trunk occupies this column below topY.
                    }
                    if (Math.sqrt((double) lx * lx + (double) lz * lz) > layerRadius) {
                        continue;
                    }
                    mutable.m_122178_(x + lx, ly, z + lz);
                    // Leaves go only where the existing state passes this check; every other
                    // position keeps its block.
                    if (clip.m_71051_(mutable) && level.m_8055_(mutable).m_60795_()) {
                        level.m_7731_(mutable, leaves, 2);
                    }
                }
            }
        }
    }
}
