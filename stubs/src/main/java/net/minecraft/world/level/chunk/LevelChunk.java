// Stand-in of the host's API for this mod.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

/** A resident chunk; blocks live in the level's own block map. */
public class LevelChunk extends ChunkAccess {
    public LevelChunk(ChunkPos pos) {
        super(pos);
    }
}
