// Stand-in of the host's API for this mod.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE(state -> !state.m_60795_()),
        MOTION_BLOCKING(state -> !state.m_60795_() && state.m_60734_().hasCollision()),
        MOTION_BLOCKING_NO_LEAVES(state -> !state.m_60795_() && state.m_60734_().hasCollision()
                && !(state.m_60734_() instanceof LeavesBlock));

        private final Predicate<BlockState> counts;

        Types(Predicate<BlockState> counts) {
            this.counts = counts;
        }

        /** Whether a block in this state counts as this heightmap's surface. */
        public Predicate<BlockState> m_64299_() {
            return counts;
        }
    }
}
