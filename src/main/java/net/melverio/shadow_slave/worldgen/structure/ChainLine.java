package net.melverio.shadow_slave.worldgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Shared helper for the "Chained Isles" link chains: draws one chain between two points
 * as small iron-block rings strung along a quadratic sag. Clipped to the region being
 * generated so chains chunk cleanly.
 */
public final class ChainLine {

    private static final double RING_SPACING = 3.0;   // blocks along the chain between ring centres
    private static final double RING_RADIUS_ALONG = 1.3;
    private static final double RING_RADIUS_UP = 1.6;
    private static final int RING_SAMPLES = 16;

    private ChainLine() {
    }

    /**
     * Nothing is drawn when start and end share x and z, because finding the horizontal direction
     * would then divide by zero.
     */
    public static void draw(WorldGenLevel level, BlockPos start, BlockPos end, BoundingBox clip) {
        double dx = end.m_123341_() - start.m_123341_();
        double dz = end.m_123343_() - start.m_123343_();
        double horizDist = Math.sqrt(dx * dx + dz * dz);
        if (horizDist < 1.0E-6) {
            return;
        }
        double hx = dx / horizDist;   // horizontal direction along the chain
        double hz = dz / horizDist;
        double px = -hz;              // horizontal perpendicular
        double pz = hx;

        // The sag is a parabola that is zero at both ends and deepest at t = 0.5. A 60-block span
        // sags 15 blocks with 20 rings, which is 21 ring centres since both ends are drawn. Spans
        // over 96 blocks cap the sag at 24.
        double sagDepth = Math.min(24.0, horizDist / 4.0);
        // Keeping at least one ring stops t = r / rings from dividing by zero.
        int rings = Math.max(1, (int) Math.round(horizDist / RING_SPACING));

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        BlockState iron = Blocks.f_50075_.m_49966_();

        for (int r = 0; r <= rings; r++) {
            double t = (double) r / rings;
            double cx = start.m_123341_() + t * dx;
            double cz = start.m_123343_() + t * dz;
            double cy = start.m_123342_() + t * (end.m_123342_() - start.m_123342_()) - sagDepth * 4.0 * t * (1.0 - t);

            // Alternate ring orientation so the chain reads as linked loops, not a tube.
            boolean alongPath = (r % 2 == 0);
            // Even rings lie in the chain's vertical plane and odd rings lie across it, so
            // neighbouring loops are turned a quarter turn.
            double axX = alongPath ? hx : px;
            double axZ = alongPath ? hz : pz;

            for (int s = 0; s < RING_SAMPLES; s++) {
                double angle = 2.0 * Math.PI * s / RING_SAMPLES;
                double a = Math.cos(angle) * RING_RADIUS_ALONG;   // horizontal component
                double b = Math.sin(angle) * RING_RADIUS_UP;      // vertical component

                int bx = (int) Math.round(cx + axX * a);
                int bz = (int) Math.round(cz + axZ * a);
                int by = (int) Math.round(cy + b);

                placeBlock(level, clip, cursor, bx, by, bz, iron);
            }
        }
    }

    private static void placeBlock(WorldGenLevel level, BoundingBox clip, BlockPos.MutableBlockPos cursor,
                                   int x, int y, int z, BlockState state) {
        // Points outside the clip's x and z bounds are dropped before the cursor is moved.
        if (x < clip.m_162395_() || x > clip.m_162399_() || z < clip.m_162398_() || z > clip.m_162401_()) {
            return;
        }
        cursor.m_122178_(x, y, z);
        if (clip.m_71051_(cursor)) {
            level.m_7731_(cursor, state, 2);
        }
    }
}
