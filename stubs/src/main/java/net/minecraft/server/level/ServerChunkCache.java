// Stand-in of the host's API for this mod.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Nothing is generated, so every chunk is resident as soon as it is asked for; tickets therefore
 * have nothing left to load.
 */
public class ServerChunkCache {
    private final ChunkGenerator generator;
    private final RandomState randomState = new RandomState();
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();

    public ServerChunkCache(ChunkGenerator generator) {
        this.generator = generator;
    }

    public LevelChunk m_7131_(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(new ChunkPos(chunkX, chunkZ), LevelChunk::new);
    }

    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
    }

    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T value) {
    }

    public ChunkGenerator m_8481_() {
        return generator;
    }

    public RandomState m_214994_() {
        return randomState;
    }
}
