/*
 * Carves one floating island of a given centre and radius, writing only inside a clip box. A seed
 * built from the centre and radius picks a terrain variant: hills, a pond or river, and a forest.
 * Each column inside a noisy circle then gets an inverted-cone body. Its top is either a water
 * basin or a surface block with an optional plant. Trees come last and are placed from seeded
 * slots. Each decision is a hash of the seed and fixed coordinates, so separate calls with
 * different clip boxes produce matching halves of the same island. Tree placement reuses
 * hillOffset so that trunks start on the same surface the columns got.
 */
package net.melverio.shadow_slave.worldgen.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Shared island-body carver.
 *
 * <p>Each island has distinct terrain chosen deterministically from its seed:
 * <ul>
 *   <li><b>Plains</b> — flat grass top, short dirt skirt.</li>
 *   <li><b>Hills</b> — the grass surface rolls by a few blocks via broad + fine noise.</li>
 *   <li><b>Pond</b> — a roughly-circular water basin off the centre, floored with clay.</li>
 *   <li><b>River</b> — a winding water channel crossing the isle, floored with clay.</li>
 *   <li><b>Forest</b> — scattered oak trees.</li>
 * </ul>
 *
 * <p>Body height {@link #bodyHeight(int)} scales with radius (taller layered mass for big isles).
 * {@code clip} restricts every block write to the region being generated.
 */
public final class IslandBody {

    private IslandBody() {
    }

    /**
     * The cast truncates, and the result is capped at 50. For example, radius 16 gives 17.6 + 8 =
     * 25.6, so 25. Radius 49 gives 53.9 + 14 = 67.9, so it is capped to 50.
     */
    public static int bodyHeight(int radius) {
        return Math.min(50, (int) (radius * 1.1 + Math.sqrt(radius) * 2.0));
    }

    /* ------------------------------------------------------------------ */
    /* Terrain variant — chosen deterministically from the island seed     */
    /* ------------------------------------------------------------------ */

    private enum WaterFeature { NONE, POND, RIVER }

    /**
     * Centre offsets are relative to the island centre, in blocks.
     */
    private record Pond(int dx, int dz, int radius) {
    }

    /**
     * dir is a unit horizontal direction and perp is that direction rotated 90°. width is the full
     * channel width, and meanderAmp is the sideways swing of the channel's centre line.
     */
    private record River(double dirX, double dirZ, double perpX, double perpZ, double width, double meanderAmp) {
    }

    /**
     * dx and dz are offsets from the island centre; height is the trunk length.
     */
    private record TreeSlot(int dx, int dz, int height) {
    }

    /**
     * pond is non-null only when water is POND, and river only when water is RIVER.
     */
    private record Terrain(boolean hills, WaterFeature water, Pond pond, River river, boolean forest) {
    }

    /** Distinct per-island terrain. Different presence thresholds give a mix; ponds and rivers are mutually exclusive. */
    private static Terrain terrain(long islandSeed, int radius) {
        // Each decision reads noise at its own fixed coordinate triple, so the choices are
        // independent draws from the same island seed.
        boolean hills = IslandGrid.noise(islandSeed, 9000, 9000, 9000) < 0.40f;
        boolean forest = IslandGrid.noise(islandSeed, 9001, 9001, 9001) < 0.65f;

        float wet = IslandGrid.noise(islandSeed, 9002, 9002, 9002);
        // One noise value picks exactly one option. For example, 0.30 gives POND, 0.50 gives RIVER
        // and 0.80 gives NONE.
        WaterFeature water = wet < 0.40f ? WaterFeature.POND : wet < 0.65f ? WaterFeature.RIVER : WaterFeature.NONE;

        Pond pond = null;
        River river = null;
        if (water == WaterFeature.POND) {
            double angle = IslandGrid.noise(islandSeed, 5000, 5000, 5000) * 2.0 * Math.PI;
            double offset = IslandGrid.noise(islandSeed, 5001, 5001, 5001) * radius * 0.35;
            // The pond radius is 0.15 to 0.30 of the island radius, and never below 4. For
            // example, radius 12 with noise 0 gives 1.8, cast to 1, then raised to 4.
            int pondR = (int) (radius * (0.15 + IslandGrid.noise(islandSeed, 5002, 5002, 5002) * 0.15));
            int cx = (int) Math.round(Math.cos(angle) * offset);
            int cz = (int) Math.round(Math.sin(angle) * offset);
            pond = new Pond(cx, cz, Math.max(4, pondR));
        } else if (water == WaterFeature.RIVER) {
            double angle = IslandGrid.noise(islandSeed, 5100, 5100, 5100) * 2.0 * Math.PI;
            double dirX = Math.cos(angle);
            double dirZ = Math.sin(angle);
            // The width falls in [3, 5.5) and the meander in [0.08, 0.18) of the radius. The
            // channel runs through the island centre along dir.
            double width = 3.0 + IslandGrid.noise(islandSeed, 5101, 5101, 5101) * 2.5;
            double meander = radius * (0.08 + IslandGrid.noise(islandSeed, 5102, 5102, 5102) * 0.10);
            river = new River(dirX, dirZ, -dirZ, dirX, width, meander);
        }
        return new Terrain(hills, water, pond, river, forest);
    }

    /** Deterministic candidate tree positions on dry land. The tree's base Y is resolved per tile from the elevation so it sits on the (hilly) grass. */
    private static List<TreeSlot> treeSlots(long islandSeed, int radius, Terrain terrain) {
        List<TreeSlot> slots = new ArrayList<>();
        if (!terrain.forest()) {
            return slots;
        }
        // Candidate count grows with island area, with a floor of 40. For example, radius 30 gives
        // π·900/45 ≈ 62.8, so 62; radius 12 gives about 10, raised to 40. Candidates that land on
        // water are dropped, so the list can be shorter.
        int target = Math.max(40, (int) (Math.PI * radius * radius / 45.0));
        for (int i = 0; i < target; i++) {
            double a = IslandGrid.noise(islandSeed, i, 6000, 6000) * 2.0 * Math.PI;
            // The distance fraction stays in [0.10, 0.85), which keeps trees off the exact centre
            // and away from the ragged rim.
            double rFrac = 0.10 + IslandGrid.noise(islandSeed, i, 6001, 6001) * 0.75;
            double dr = rFrac * radius;
            int tdx = (int) Math.round(Math.cos(a) * dr);
            int tdz = (int) Math.round(Math.sin(a) * dr);
            if (isWater(tdx, tdz, terrain)) {
                continue;
            }
            // Noise is below 1, so the added term is 0 to 2 and trunks are 4 to 6 blocks tall.
            int h = 4 + (int) (IslandGrid.noise(islandSeed, i, 6002, 6002) * 3.0);
            slots.add(new TreeSlot(tdx, tdz, h));
        }
        return slots;
    }

    /**
     * Tests local offsets, not world coordinates. A river point is projected onto the along and
     * perp axes. It is water when its perpendicular distance from a sine-shaped centre line is at
     * most half the width. For example, along = 0 puts the centre at 0, so with width 4 the
     * columns with |perp| ≤ 2 are water.
     */
    private static boolean isWater(int lx, int lz, Terrain t) {
        if (t.water() == WaterFeature.POND) {
            Pond p = t.pond();
            double ddx = lx - p.dx();
            double ddz = lz - p.dz();
            return Math.sqrt(ddx * ddx + ddz * ddz) <= p.radius();
        }
        if (t.water() == WaterFeature.RIVER) {
            River r = t.river();
            double along = lx * r.dirX() + lz * r.dirZ();
            double perp = lx * r.perpX() + lz * r.perpZ();
            double centre = Math.sin(along * 0.12) * r.meanderAmp();
            return Math.abs(perp - centre) <= r.width() / 2.0;
        }
        return false;
    }

    /** Tile-deterministic surface elevation offset. Broad lumps + fine bumps, tapered to ~0 at the rim so it stays contained; 0 for water so it stays flat. */
    private static int hillOffset(long islandSeed, int dx, int dz, double h, int radius, Terrain terrain) {
        if (!terrain.hills() || isWater(dx, dz, terrain)) {
            return 0;
        }
        // Sampling at dx >> 3 makes each 8×8 tile share one broad value in about ±5, and dz >> 2
        // gives 4×4 tiles a fine value in about ±2. The surface therefore steps at tile edges.
        // Note that dx = -1 >> 3 = -1, so columns -8 to -1 form one tile.
        double broad = (IslandGrid.noise(islandSeed, dx >> 3, dz >> 3, 10) * 2.0 - 1.0) * 5.0;
        double fine = (IslandGrid.noise(islandSeed, dx >> 2, dz >> 2, 11) * 2.0 - 1.0) * 2.0;
        // Taper is 1 at the centre and reaches 0 at 0.9 of the radius. For example, radius 20 and
        // h = 9 give 1 - 9/18 = 0.5.
        double taper = Math.max(0.0, 1.0 - h / (radius * 0.9));
        int offset = (int) Math.round((broad + fine) * taper);
        // Banks beside water never dip below the waterline, so the basin stays closed.
        if (isWater(dx + 1, dz, terrain) || isWater(dx - 1, dz, terrain)
                || isWater(dx, dz + 1, terrain) || isWater(dx, dz - 1, terrain)) {
            return Math.max(0, offset);
        }
        return offset;
    }

    public static void carve(WorldGenLevel level, BlockPos worldCenter, int radius, BoundingBox clip) {
        int height = bodyHeight(radius);
        // The centre x fills the high 32 bits and z the low 32, with the radius mixed in at bit
        // 16. Every call for the same island, from any chunk, therefore derives the same seed.
        long islandSeed = ((long) worldCenter.m_123341_() << 32)
                ^ (worldCenter.m_123343_() & 0xffffffffL)
                ^ ((long) radius << 16);

        Terrain terrain = terrain(islandSeed, radius);

        // The scan covers the island's square plus a one-block margin for rim noise, intersected
        // with the clip. An empty intersection skips the column loop.
        int minX = Math.max(clip.m_162395_(), worldCenter.m_123341_() - radius - 1);
        int maxX = Math.min(clip.m_162399_(), worldCenter.m_123341_() + radius + 1);
        int minZ = Math.max(clip.m_162398_(), worldCenter.m_123343_() - radius - 1);
        int maxZ = Math.min(clip.m_162401_(), worldCenter.m_123343_() + radius + 1);

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        if (minX <= maxX && minZ <= maxZ) {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    int dx = x - worldCenter.m_123341_();
                    int dz = z - worldCenter.m_123343_();
                    double h = Math.sqrt((double) dx * dx + (double) dz * dz);

                    // danger lies in [-1, 1), so the rim wanders by up to one block per column
                    // while staying the same on every call.
                    double danger = IslandGrid.noise(islandSeed, dx, dz, 0) * 2.0 - 1.0;
                    if (h > radius + danger) {
                        continue;
                    }

                    boolean water = isWater(dx, dz, terrain);
                    // Surface elevation: flat for water, rolling for hills, constant otherwise.
                    int topY = worldCenter.m_123342_() + hillOffset(islandSeed, dx, dz, h, radius, terrain);

                    // --- body ---
                    for (int y = topY - 1; y >= topY - height; y--) {
                        int depth = topY - y;
                        // The layer radius shrinks linearly from the full radius at the top to 0
                        // at depth = height, forming an inverted cone. Jitter of ±0.9 is keyed by
                        // absolute y, so every column shares it and the layers stay round. For
                        // example, radius 20, height 25 and depth 12 give 20 - 9.6 = 10.4, plus
                        // the jitter.
                        double layerR = radius - ((double) depth / height) * radius
                                + (IslandGrid.noise(islandSeed, y, 777, 2) * 1.8 - 0.9);
                        if (h > layerR) {
                            continue;
                        }
                        pos.m_122178_(x, y, z);
                        if (clip.m_71051_(pos)) {
                            // The top three body layers get one block type and everything deeper
                            // gets another.
                            if (depth <= 3) {
                                level.m_7731_(pos, Blocks.f_50493_.m_49966_(), 2);
                            } else {
                                level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 2);
                            }
                        }
                    }

                    // A water column's topY equals the centre Y because hillOffset returns 0
                    // there. The body is still written first, and its top three blocks are then
                    // overwritten: f_49992_ at three below, then water from two below up to the
                    // centre Y itself. The continue skips the surface block and the plant.
                    if (water) {
                        // Basin floored with clay and filled with water.
                        pos.m_122178_(x, worldCenter.m_123342_() - 3, z);
                        if (clip.m_71051_(pos)) {
                            level.m_7731_(pos, Blocks.f_49992_.m_49966_(), 2);
                        }
                        for (int y = worldCenter.m_123342_() - 2; y <= worldCenter.m_123342_(); y++) {
                            pos.m_122178_(x, y, z);
                            if (clip.m_71051_(pos)) {
                                level.m_7731_(pos, Blocks.f_49990_.m_49966_(), 2);
                            }
                        }
                        continue;
                    }

                    // --- dry surface ---
                    pos.m_122178_(x, topY, z);
                    if (clip.m_71051_(pos)) {
                        level.m_7731_(pos, Blocks.f_50440_.m_49966_(), 2);
                    }

                    // Below 0.05, a second noise picks one of two flowers. From 0.05 to 0.55 the
                    // plant is f_50034_, and above that the column gets nothing.
                    float deco = IslandGrid.noise(islandSeed, dx, dz, 3);
                    BlockState decoPlant = null;
                    if (deco < 0.05f) {
                        decoPlant = IslandGrid.noise(islandSeed, dx, dz, 4) < 0.5f
                                ? Blocks.f_50111_.m_49966_() : Blocks.f_50112_.m_49966_();
                    } else if (deco < 0.55f) {
                        decoPlant = Blocks.f_50034_.m_49966_();
                    }
                    if (decoPlant != null) {
                        pos.m_122178_(x, topY + 1, z);
                        if (clip.m_71051_(pos)) {
                            level.m_7731_(pos, decoPlant, 2);
                        }
                    }
                }
            }
        }

        // Trees run after all columns, so trunks and leaves are written on top of finished
        // terrain. A slot is skipped only when its ±5 footprint misses the clip. Blocks near the
        // edge are still clipped one by one inside placeTree.
        for (TreeSlot slot : treeSlots(islandSeed, radius, terrain)) {
            int tx = worldCenter.m_123341_() + slot.dx();
            int tz = worldCenter.m_123343_() + slot.dz();
            if (tx + 5 < clip.m_162395_() || tx - 5 > clip.m_162399_()
                    || tz + 5 < clip.m_162398_() || tz - 5 > clip.m_162401_()) {
                continue;
            }
            // Resolve the tree's ground Y from the same elevation so it grows on the rolling grass.
            double h = Math.sqrt((double) slot.dx() * slot.dx() + (double) slot.dz() * slot.dz());
            int groundY = worldCenter.m_123342_() + hillOffset(islandSeed, slot.dx(), slot.dz(), h, radius, terrain);
            placeTree(level, clip, tx, groundY + 1, tz, slot.height(), pos);
        }
    }

    /** A small vanilla-style oak with a rounded leaf crown. */
    private static void placeTree(WorldGenLevel level, BoundingBox clip, int tx, int baseY, int tz,
                                  int trunkH, BlockPos.MutableBlockPos pos) {
        for (int i = 0; i < trunkH; i++) {
            pos.m_122178_(tx, baseY + i, tz);
            if (clip.m_71051_(pos)) {
                level.m_7731_(pos, Blocks.f_49999_.m_49966_(), 2);
            }
        }
        // Leaves get the f_61447_ property set to true.
        BlockState leaves = Blocks.f_50050_.m_49966_().m_61124_(BlockStateProperties.f_61447_, Boolean.TRUE);
        int top = baseY + trunkH;
        for (int ly = -2; ly <= 1; ly++) {
            // The crown spans four layers: two beside the trunk's top blocks, one just above the
            // trunk and one on top. Layer radii are 1.8, 1.8, 2.2 and 1.1. For example, at radius
            // 2.2, (2,0) is kept but (2,1), at √5 ≈ 2.24, is not. The top layer keeps only the
            // centre and its four orthogonal neighbours.
            double r = ly >= 1 ? 1.1 : (ly == 0 ? 2.2 : 1.8);
            for (int lx = -2; lx <= 2; lx++) {
                for (int lz = -2; lz <= 2; lz++) {
                    if (lx == 0 && lz == 0 && ly < 0) {
                        continue; // trunk passes through below top
                    }
                    if (Math.sqrt((double) lx * lx + (double) lz * lz) > r) {
                        continue;
                    }
                    pos.m_122178_(tx + lx, top + ly, tz + lz);
                    // Leaves are written only into air, so they never replace the trunk, terrain
                    // or earlier leaves.
                    if (clip.m_71051_(pos) && level.m_8055_(pos).m_60795_()) {
                        level.m_7731_(pos, leaves, 2);
                    }
                }
            }
        }
    }
}
