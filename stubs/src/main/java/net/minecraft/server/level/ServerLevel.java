// Stand-in of the host's API for this mod.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.network.LocalConnection;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final Set<ChunkPos> forcedChunks = new HashSet<>();
    private final BlockPos sharedSpawnPos = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType, long seed) {
        super(dimension, dimensionType, server.m_206579_(), false, seed);
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(new ChunkGenerator(new BiomeSource(
                (quartX, quartY, quartZ) -> m_204166_(new BlockPos(quartX << 2, quartY << 2, quartZ << 2)))));
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    @Override
    public long m_7328_() {
        return seed;
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /**
     * Ignores status and load, so an absent chunk is made empty, where the game can give null when
     * load is false.
     */
    public ChunkAccess m_6522_(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
        return chunkSource.m_7131_(chunkX, chunkZ);
    }

    /** Returns whether the forced state of the chunk changed. */
    public boolean m_8602_(int chunkX, int chunkZ, boolean add) {
        // Only tracks the set, where the game also adds or removes a forced ticket and saves the
        // change.
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        return add ? forcedChunks.add(pos) : forcedChunks.remove(pos);
    }

    /**
     * Fixed here, where the game reads the world spawn from level data.
     */
    public BlockPos m_220360_() {
        return sharedSpawnPos;
    }

    @Override
    public GameRules m_46469_() {
        return server.m_129900_();
    }

    @Override
    public ServerScoreboard m_6188_() {
        return server.m_129896_();
    }

    /**
     * Fixed normal difficulty, ignoring pos, moon and inhabited time, unlike the game.
     */
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance(Difficulty.NORMAL, m_46468_(), 0L, 0.0F);
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : allEntities()) {
            if (entity instanceof ServerPlayer player && !entity.m_213877_()) players.add(player);
        }
        return players;
    }

    @Nullable
    public Entity m_8791_(UUID uuid) {
        for (Entity entity : allEntities()) {
            if (entity.m_20148_().equals(uuid) && !entity.m_213877_()) return entity;
        }
        return null;
    }

    /**
     * Adds the entities of a chunk that loads again, each made from its save (EntityType.create):
     * as the game's entity manager does, each posts EntityJoinLevelEvent and joins unless that is
     * cancelled.
     */
    public void addLegacyChunkEntities(Stream<Entity> loaded) {
        loaded.forEach(entity -> {
            if (!MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) m_7967_(entity);
        });
    }

    /** Sends the particles to every player of this level near enough to see them; answers how many. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer player : m_6907_()) {
            if (m_8624_(player, particle, false, x, y, z, count, dx, dy, dz, speed)) sent++;
        }
        return sent;
    }

    // Sent only within 32 blocks of the player, or 512 for a long-distance particle.
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean longDistance,
            double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        double range = longDistance ? 512.0 : 32.0;
        if (player.m_9236_() != this || player.m_20238_(new Vec3(x, y, z)) >= range * range) return false;
        LocalConnection.sendParticles(player, particle, x, y, z, count, dx, dy, dz, speed);
        return true;
    }

    /** One game tick: time, block entities, then every entity that is not a player (players tick with the server). */
    public void tick(BooleanSupplier haveTime) {
        gameTime++;
        // Advances even when doDaylightCycle is false, unlike the game.
        dayTime++;
        tickBlockEntities();
        tickEntities();
        for (Entity entity : new ArrayList<>(allEntities())) {
            if (!entity.m_213877_()) touchBlocks(entity);
        }
    }

    /** The contact hooks of the block an entity stands in and the block it stands on. */
    private void touchBlocks(Entity entity) {
        // Runs here once a tick at the feet, where the game calls these while the entity moves,
        // with entityInside over every block its box touches.
        BlockPos feet = entity.m_20183_();
        BlockState inside = m_8055_(feet);
        if (!inside.m_60795_()) inside.m_60734_().m_7892_(inside, this, feet, entity);
        BlockPos below = feet.m_7495_();
        BlockState ground = m_8055_(below);
        if (entity.m_20096_() && !ground.m_60795_()) ground.m_60734_().m_141947_(this, below, ground, entity);
    }
}
