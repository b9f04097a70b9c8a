package net.melverio.shadow_slave.helpers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.melverio.shadow_slave.nightmare.NightmareTierDefinition;
import net.melverio.shadow_slave.nightmare.objectives.NightmareObjectiveType;
import net.melverio.shadow_slave.registry.DreamRealmBiomeKeys;
import net.melverio.shadow_slave.registry.NightmareWaveRegistry;
import net.melverio.shadow_slave.worldgen.structure.IslandGrid;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Helpers for Nightmare arenas: origin allocation, chunk loading, surface
 * sampling, safe landing search and arena placement.
 *
 * <p>Surface sampling requests chunks with a load ticket and waits for them
 * to become resident, continuing on the server executor, so the server
 * thread never blocks on chunk generation.
 */
public final class NightmareArenaHelper {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private NightmareArenaHelper() {}

    /** Arena layout at one origin: safe landing, spawn points, zone marks. */
    public static final class ArenaPlacement {
        public final BlockPos safeLanding;
        /**
         * Has getMaxCreatures + 2 entries, drawn independently, so two points may coincide.
         */
        public final List<BlockPos> creatureSpawnPoints;
        /**
         * Null when the tier's objective pool lacks FIND_ITEM.
         */
        public final BlockPos itemSpawnPoint;
        /**
         * Null when the tier's objective pool lacks REACH_EXIT.
         */
        public final BlockPos exitZoneCenter;
        public final int radius;

        public ArenaPlacement(BlockPos safeLanding, List<BlockPos> creatureSpawnPoints,
                              BlockPos itemSpawnPoint, BlockPos exitZoneCenter, int radius) {
            this.safeLanding = safeLanding;
            this.creatureSpawnPoints = creatureSpawnPoints;
            this.itemSpawnPoint = itemSpawnPoint;
            this.exitZoneCenter = exitZoneCenter;
            this.radius = radius;
        }
    }

    // =====================================================================
    //  Arena origin slots
    // =====================================================================

    /** Slot counter; each allocation takes the next slot. */
    private static final AtomicInteger ORIGIN_SLOT = new AtomicInteger(0);

    /** Blocks between adjacent slots, scaled by the slot index on X and by
     *  the hashed spread on Z. */
    private static final int SLOT_SPACING = 10_000;

    /** Allocate a fresh arena origin. The position is derived from the slot
     *  index alone, so the N-th allocation always yields the same
     *  coordinates. */
    public static BlockPos allocateOrigin() {
        // getAndIncrement gives each caller a distinct slot even across threads. The counter
        // starts at 0 on every class load, so slot numbers repeat after a restart.
        int slot = ORIGIN_SLOT.getAndIncrement();
        // Map the slot to a signed, staggered scatter around the origin:
        // a hash spreads the Z component so slots don't line up in neat rows.
        int xOffset = slot * SLOT_SPACING;
        int zOffset = spreadZ(slot) * SLOT_SPACING;
        // Y is always 0. Callers find the surface separately. Example: slot 0 hashes to 0 and
        // yields (0, 0, -10_000_000).
        return new BlockPos(xOffset, 0, zOffset);
    }

    /** Small symmetric integer from a slot index in [-1000, 1000]. */
    private static int spreadZ(int slot) {
        int h = slot * 0x9E3779B1;     // Fibonacci hashing
        h ^= (h >>> 15);
        h *= 0x85EBCA6B;
        h ^= (h >>> 13);
        // floorMod keeps the remainder in [0, 2000] even when h is negative, so the result stays
        // within [-1000, 1000].
        return Math.floorMod(h, 2001) - 1000;
    }

    // =====================================================================
    //  Chunk management
    // =====================================================================

    /**
     * Force-loads (or unloads) every chunk within the arena's chunk radius
     * around {@code center}.
     *
     * @param level          dimension to load chunks in
     * @param center         arena origin block position
     * @param tierMaxRadius  arena radius (controls how many chunks to load)
     * @param force          {@code true} to force-load, {@code false} to unload
     */
    public static void forceChunks(ServerLevel level, BlockPos center,
                                   int tierMaxRadius, boolean force) {
        // The square spans (2 * chunkRadius + 1) chunks per side. For radius 100 that is 17 x 17 =
        // 289 chunks, and never fewer than 5 x 5.
        int chunkRadius = arenaChunkRadius(tierMaxRadius);
        // >> 4 floors, so block -1 falls in chunk -1, not chunk 0.
        int centerChunkX = center.m_123341_() >> 4;
        int centerChunkZ = center.m_123343_() >> 4;
        for (int dcx = -chunkRadius; dcx <= chunkRadius; dcx++) {
            for (int dcz = -chunkRadius; dcz <= chunkRadius; dcz++) {
                // Unloading walks the same square, so pass the center and tierMaxRadius that were
                // used to load.
                level.m_8602_(centerChunkX + dcx, centerChunkZ + dcz, force);
            }
        }
    }

    /** Arena's chunk radius — {@code max(2, (tierMaxRadius >> 4) + 2)}. */
    private static int arenaChunkRadius(int tierMaxRadius) {
        // Two chunks of margin beyond the radius. For example, 100 gives 6 + 2 = 8, and 0 or
        // negative radii give 2.
        return Math.max(2, (tierMaxRadius >> 4) + 2);
    }

    // =====================================================================
    //  Async chunk load requests
    // =====================================================================

    /** Ticket used to request chunk loads for sampling, ordered by chunk
     *  position. */
    private static final TicketType<ChunkPos> LOAD_REQUEST_TICKET = TicketType.m_9462_(
            "shadow_slave_nightmare_load", Comparator.comparingLong(ChunkPos::m_45588_));

    /** Ticket distance used for load requests. */
    private static final int LOAD_REQUEST_RADIUS = 2;

    /** A chunk whose residency is awaited; its future completes once the
     *  chunk is loaded. */
    private record PendingLoad(ServerLevel level, int chunkX, int chunkZ,
                               java.util.concurrent.CompletableFuture<Void> future) {}

    /** Awaited chunks, polled by {@link #tickPendingChunkLoads}. */
    private static final java.util.List<PendingLoad> PENDING_LOADS = new java.util.ArrayList<>();

    /**
     * Completes the future of every {@link #PENDING_LOADS pending load} whose
     * chunk is now resident and removes it from the pending list. Futures are
     * completed after the scan so chained work cannot modify the list while
     * it is being iterated.
     */
    public static void tickPendingChunkLoads() {
        // Nothing else completes these futures, so sampling only progresses while this is called
        // regularly. PENDING_LOADS has no locking, so call this on the thread that queues loads.
        if (PENDING_LOADS.isEmpty()) return;
        java.util.List<PendingLoad> ready = null;
        java.util.Iterator<PendingLoad> it = PENDING_LOADS.iterator();
        while (it.hasNext()) {
            PendingLoad pl = it.next();
            // A null result means the chunk is not resident yet, and the entry stays for a later
            // tick.
            if (pl.level().m_7726_().m_7131_(pl.chunkX(), pl.chunkZ()) == null) {
                continue;
            }
            if (ready == null) ready = new java.util.ArrayList<>();
            ready.add(pl);
            it.remove();
        }
        if (ready == null) return;
        for (PendingLoad pl : ready) {
            pl.future().complete(null);
        }
    }

    /**
     * The ticket value is the same ChunkPos as its position. releaseChunkLoad passes the same
     * position, distance and value, so each release matches the ticket its request added.
     */
    private static void requestChunkLoad(ServerLevel level, int chunkX, int chunkZ) {
        ChunkPos p = new ChunkPos(chunkX, chunkZ);
        level.m_7726_().m_8387_(LOAD_REQUEST_TICKET, p, LOAD_REQUEST_RADIUS, p);
    }

    private static void releaseChunkLoad(ServerLevel level, int chunkX, int chunkZ) {
        ChunkPos p = new ChunkPos(chunkX, chunkZ);
        level.m_7726_().m_8438_(LOAD_REQUEST_TICKET, p, LOAD_REQUEST_RADIUS, p);
    }

    /** Returns a future completed once the chunk is resident. A chunk that is
     *  already resident completes right here; otherwise the wait is polled by
     *  {@link #tickPendingChunkLoads}. */
    private static java.util.concurrent.CompletableFuture<Void> awaitChunkLoaded(
            ServerLevel level, int chunkX, int chunkZ) {
        // Checked before queueing so a chunk that is already resident does not wait for the next
        // poll.
        if (level.m_7726_().m_7131_(chunkX, chunkZ) != null) {
            return java.util.concurrent.CompletableFuture.completedFuture(null);
        }
        java.util.concurrent.CompletableFuture<Void> future = new java.util.concurrent.CompletableFuture<>();
        PENDING_LOADS.add(new PendingLoad(level, chunkX, chunkZ, future));
        return future;
    }

    /**
     * Requests the column's chunk, then reads the surface position on the
     * server executor once the chunk is resident and releases the request.
     */
    public static java.util.concurrent.CompletableFuture<BlockPos> sampleColumnAsync(
            ServerLevel level, int x, int z) {
        int chunkX = x >> 4;
        int chunkZ = z >> 4;
        // The request comes before the wait so the polled chunk has a ticket pulling it in. The
        // release happens only after the heightmap read, keeping the chunk resident while it is
        // read.
        requestChunkLoad(level, chunkX, chunkZ);
        // The continuation runs on the server executor, not on whichever thread completes the
        // future.
        return awaitChunkLoaded(level, chunkX, chunkZ).thenApplyAsync(unused -> {
            BlockPos pos = findSurfacePosition(level, x, z);
            releaseChunkLoad(level, chunkX, chunkZ);
            return pos;
        }, level.m_7654_());
    }

    /**
     * Requests every chunk within the arena's chunk radius, waits until all
     * of them are resident, then releases the requests on the server
     * executor.
     */
    public static java.util.concurrent.CompletableFuture<Void> requestAndAwaitAreaAsync(
            ServerLevel level, BlockPos center, int tierMaxRadius) {
        // Issues one request per chunk of the square, for example 289 requests for radius 100.
        int chunkRadius = arenaChunkRadius(tierMaxRadius);
        int centerChunkX = center.m_123341_() >> 4;
        int centerChunkZ = center.m_123343_() >> 4;
        java.util.List<java.util.concurrent.CompletableFuture<Void>> futures =
                new java.util.ArrayList<>();
        for (int dcx = -chunkRadius; dcx <= chunkRadius; dcx++) {
            for (int dcz = -chunkRadius; dcz <= chunkRadius; dcz++) {
                int chunkX = centerChunkX + dcx;
                int chunkZ = centerChunkZ + dcz;
                requestChunkLoad(level, chunkX, chunkZ);
                futures.add(awaitChunkLoaded(level, chunkX, chunkZ));
            }
        }
        // Tickets are dropped as soon as every chunk has been seen resident, so the chunks are not
        // held afterwards. Use forceChunks to keep them.
        return java.util.concurrent.CompletableFuture
                .allOf(futures.toArray(java.util.concurrent.CompletableFuture[]::new))
                .thenRunAsync(() -> releaseAreaLoadRequest(level, center, tierMaxRadius),
                        level.m_7654_());
    }

    /** Removes the load request tickets for the whole arena area. */
    private static void releaseAreaLoadRequest(ServerLevel level, BlockPos center, int tierMaxRadius) {
        // Rebuilds the square from tierMaxRadius, so it must receive the same value passed to
        // requestAndAwaitAreaAsync.
        int chunkRadius = arenaChunkRadius(tierMaxRadius);
        int centerChunkX = center.m_123341_() >> 4;
        int centerChunkZ = center.m_123343_() >> 4;
        for (int dcx = -chunkRadius; dcx <= chunkRadius; dcx++) {
            for (int dcz = -chunkRadius; dcz <= chunkRadius; dcz++) {
                releaseChunkLoad(level, centerChunkX + dcx, centerChunkZ + dcz);
            }
        }
    }

    // =====================================================================
    //  Radius rolling
    // =====================================================================

    /**
     * Returns a random radius between minRadius and maxRadius, inclusive.
     */
    public static int rollRadius(NightmareTierDefinition tier, RandomSource random) {
        // max(0, ...) makes a max below the min return the min. Example: min 32 and max 48 give
        // span 16; nextInt(17) yields 0..16, so the result is 32..48.
        int span = Math.max(0, tier.getMaxRadius() - tier.getMinRadius());
        return tier.getMinRadius() + (span > 0 ? random.m_188503_(span + 1) : 0);
    }

    // =====================================================================
    //  Placement
    // =====================================================================

    /**
     * Computes arena positions for the given landing and radius: candidate
     * creature spawn points, plus an item spawn point and an exit zone when
     * the tier's objective pool includes those objectives.
     */
    public static ArenaPlacement placeArena(ServerLevel level, BlockPos landing, NightmareTierDefinition tier,
                                             int radius) {
        // Draws come from the level's shared random, so a placement cannot be reproduced from the
        // landing alone.
        RandomSource random = level.f_46441_;

        // Two more candidate spawn points than the tier's cap
        int creatureCandidates = NightmareWaveRegistry.getMaxCreatures(tier.getTier()) + 2;
        // With a creature cap of 6 there are 8 candidates.
        List<BlockPos> creatureSpawns = new ArrayList<>();
        for (int i = 0; i < creatureCandidates; i++) {
            // Points are read straight from the heightmap, without the load tickets used by
            // sampleColumnAsync.
            creatureSpawns.add(randomSurfacePointNear(level, landing, radius, random));
        }

        BlockPos itemSpawn = tier.getObjectivePool().contains(NightmareObjectiveType.FIND_ITEM)
                ? randomSurfacePointNear(level, landing, radius, random) : null;
        BlockPos exitZone = tier.getObjectivePool().contains(NightmareObjectiveType.REACH_EXIT)
                ? randomSurfacePointNear(level, landing, radius, random) : null;

        return new ArenaPlacement(landing, creatureSpawns, itemSpawn, exitZone, radius);
    }

    // =====================================================================
    //  Point Sampling
    // =====================================================================

    /** Generates {@code count} random surface points within a square around {@code center}. */
    public static List<BlockPos> randomSurfacePointsNear(ServerLevel level, BlockPos center, int radius, int count, RandomSource random) {
        List<BlockPos> points = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            points.add(randomSurfacePointNear(level, center, radius, random));
        }
        return points;
    }

    /**
     * Surface position of a column, read from the
     * {@code MOTION_BLOCKING_NO_LEAVES} heightmap.
     */
    private static BlockPos findSurfacePosition(ServerLevel level, int x, int z) {
        // The heightmap height is the first position above the top blocking block. The returned
        // pos is therefore where a player stands, with the ground in the block below. Fluids count
        // as blocking for this heightmap.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        return new BlockPos(x, y, z);
    }

    /**
     * True when {@code surface} or the block below it holds a fluid.
     */
    public static boolean isWater(ServerLevel level, BlockPos surface) {
        // Both positions are checked because over water the surface pos sits above the fluid,
        // which then occupies the block below.
        return !level.m_6425_(surface).m_76178_()
                || !level.m_6425_(surface.m_7495_()).m_76178_();
    }

    /**
     * True when the block below {@code surface} is a sun block.
     */
    public static boolean isOnSunBlock(ServerLevel level, BlockPos surface) {
        return level.m_8055_(surface.m_7495_()).m_60713_(net.melverio.shadow_slave.registry.DawnBlockRegistry.SUN_BLOCK.get());
    }

    /**
     * True when {@code surface} is a safe place to put the player on arrival:
     * not water, not on a sun block, and the block below is not air.
     */
    public static boolean isSafeLanding(ServerLevel level, BlockPos surface) {
        // The air check rejects a surface position with nothing under it.
        return !isWater(level, surface)
                && !isOnSunBlock(level, surface)
                && !level.m_8055_(surface.m_7495_()).m_60795_();
    }

    /**
     * Finds the player's landing position, continuing on the server executor.
     *
     * <p><b>Chained Isles:</b> the landing is resolved through the
     * {@link IslandGrid#CHAINED_ISLES} grid by
     * {@link #resolveIslandLandingAsync}, testing island centers ring by
     * ring, nearest first.
     *
     * <p><b>Elsewhere:</b> the origin column is sampled; if it is unsafe, up
     * to {@value #SAFE_LANDING_PROBES} random columns nearby are tried.
     */
    public static java.util.concurrent.CompletableFuture<java.util.Optional<BlockPos>> findSafeLandingAsync(
            ServerLevel level, BlockPos originColumn) {
        // The biome test reads the biome source directly, so it needs no loaded chunk and runs
        // before any load request.
        if (isChainedIsles(level, originColumn)) {
            return resolveIslandLandingAsync(level, originColumn, IslandGrid.CHAINED_ISLES);
        }
        return sampleColumnAsync(level, originColumn.m_123341_(), originColumn.m_123343_())
                .thenComposeAsync(candidate -> isSafeLanding(level, candidate)
                        ? java.util.concurrent.CompletableFuture.completedFuture(java.util.Optional.of(candidate))
                        : probeSafeLandingAsync(level, originColumn, 0), level.m_7654_());
    }

    /** Random columns tried when the origin column is unsafe. */
    private static final int SAFE_LANDING_PROBES = 20;

    /** Half-width of the square around the origin that probes are drawn from. */
    private static final int SAFE_LANDING_SEARCH_RADIUS = 400;

    /** Asynchronous retry loop: probe a new random column near {@code origin}
     *  and re-test, up to {@value #SAFE_LANDING_PROBES} attempts. */
    private static java.util.concurrent.CompletableFuture<java.util.Optional<BlockPos>> probeSafeLandingAsync(
            ServerLevel level, BlockPos origin, int attempt) {
        // After 20 failed probes the result is an empty Optional, which callers must handle.
        if (attempt >= SAFE_LANDING_PROBES) return java.util.concurrent.CompletableFuture.completedFuture(java.util.Optional.empty());
        // nextInt(801) - 400 gives offsets in [-400, 400]. Every probe is drawn around the origin,
        // not around the previous probe, so columns may repeat.
        int dx = level.f_46441_.m_188503_(SAFE_LANDING_SEARCH_RADIUS * 2 + 1) - SAFE_LANDING_SEARCH_RADIUS;
        int dz = level.f_46441_.m_188503_(SAFE_LANDING_SEARCH_RADIUS * 2 + 1) - SAFE_LANDING_SEARCH_RADIUS;
        // Probes run one after another, each starting only once the previous column is tested, so
        // at most one sampling ticket from this loop is outstanding.
        return sampleColumnAsync(level, origin.m_123341_() + dx, origin.m_123343_() + dz)
                .thenComposeAsync(probe -> isSafeLanding(level, probe)
                        ? java.util.concurrent.CompletableFuture.completedFuture(java.util.Optional.of(probe))
                        : probeSafeLandingAsync(level, origin, attempt + 1), level.m_7654_());
    }

    // =====================================================================
    //  Chained Isles landing resolution
    // =====================================================================

    /** Outermost cell ring, counted from the home cell, searched for an
     *  island. */
    private static final int ISLAND_SEARCH_RINGS = 3;

    /** True when the biome at {@code pos} is Chained Isles. */
    private static boolean isChainedIsles(ServerLevel level, BlockPos pos) {
        BiomeSource biomeSource = level.m_7726_().m_8481_().m_62218_();
        Climate.Sampler sampler = level.m_7726_().m_214994_().m_224579_();
        // Biome sources take quart coordinates (block >> 2). For example, block (100, 64, -7)
        // becomes (25, 16, -2). Y takes part, so the origin's height affects the result.
        Holder<Biome> biome = biomeSource.m_203407_(pos.m_123341_() >> 2, pos.m_123342_() >> 2,
                pos.m_123343_() >> 2, sampler);
        return biome.m_203565_(DreamRealmBiomeKeys.CHAINED_ISLES);
    }

    /** Entry for Chained Isles: resolve the home cell's island, async. */
    private static java.util.concurrent.CompletableFuture<java.util.Optional<BlockPos>> resolveIslandLandingAsync(
            ServerLevel level, BlockPos origin, IslandGrid.GridConfig config) {
        long seed = level.m_7328_();
        // floorDiv rather than / sends negative chunks to the lower cell. With 8-chunk cells,
        // chunk -1 is cell -1, where / would give 0.
        int homeCellX = Math.floorDiv(origin.m_123341_() >> 4, config.cellSizeChunks());
        int homeCellZ = Math.floorDiv(origin.m_123343_() >> 4, config.cellSizeChunks());
        // Always starts at ring 0, so the home cell is tried first.
        return resolveIslandRingAsync(level, seed, homeCellX, homeCellZ, config, 0);
    }

    /** Collects the cell offsets of every ring from {@code ring} out to
     *  {@value #ISLAND_SEARCH_RINGS} (ring 0 = the home cell, ring {@code k} =
     *  the square perimeter at Chebyshev distance {@code k}), nearest first,
     *  and tries them in order. */
    private static java.util.concurrent.CompletableFuture<java.util.Optional<BlockPos>> resolveIslandRingAsync(
            ServerLevel level, long seed, int homeCellX, int homeCellZ,
            IslandGrid.GridConfig config, int ring) {
        // Rings 0 to 3 hold 1 + 8 + 16 + 24 = 49 cells, since ring k >= 1 has 8k cells. Within a
        // ring, cells are ordered by dx, then dz.
        List<int[]> cellsInRing = new ArrayList<>();
        for (int ring1 = ring; ring1 <= ISLAND_SEARCH_RINGS; ring1++) {
            for (int dx = -ring1; dx <= ring1; dx++) {
                for (int dz = -ring1; dz <= ring1; dz++) {
                    // Keeps only the ring's perimeter, because interior cells were already added
                    // with smaller rings.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring1) continue;
                    cellsInRing.add(new int[]{dx, dz});
                }
            }
        }
        return resolveIslandCandidateAsync(level, seed, homeCellX, homeCellZ, config, cellsInRing, 0);
    }

    /** Walks the candidate cells in order, testing each present island's
     *  center column; empty {@link java.util.Optional} once all candidates
     *  fail. */
    private static java.util.concurrent.CompletableFuture<java.util.Optional<BlockPos>> resolveIslandCandidateAsync(
            ServerLevel level, long seed, int homeCellX, int homeCellZ,
            IslandGrid.GridConfig config, List<int[]> cells, int index) {
        if (index >= cells.size()) {
            return java.util.concurrent.CompletableFuture.completedFuture(java.util.Optional.empty());
        }
        int[] cell = cells.get(index);
        // Island presence and center depend only on the seed, cell and config, so absent cells are
        // skipped without loading any chunk.
        IslandGrid.IslandInfo island = IslandGrid.islandForCell(
                seed, homeCellX + cell[0], homeCellZ + cell[1], config);
        if (!island.present()) {
            // This skip recurses synchronously, with depth bounded by the candidate count of at
            // most 49.
            return resolveIslandCandidateAsync(level, seed, homeCellX, homeCellZ, config, cells, index + 1);
        }
        BlockPos center = island.center();
        // Only the island's center column is tested. An unsafe center moves on to the next cell
        // instead of searching the rest of that island.
        return sampleColumnAsync(level, center.m_123341_(), center.m_123343_())
                .thenComposeAsync(candidate -> isSafeLanding(level, candidate)
                        ? java.util.concurrent.CompletableFuture.completedFuture(java.util.Optional.of(candidate))
                        : resolveIslandCandidateAsync(level, seed, homeCellX, homeCellZ, config, cells, index + 1),
                        level.m_7654_());
    }

    private static BlockPos randomSurfacePointNear(ServerLevel level, BlockPos center, int radius, RandomSource random) {
        // A radius <= 0 yields the center column itself. The area is a square: for radius 3,
        // nextInt(7) - 3 gives [-3, 3] on each axis.
        int dx = radius > 0 ? random.m_188503_(radius * 2 + 1) - radius : 0;
        int dz = radius > 0 ? random.m_188503_(radius * 2 + 1) - radius : 0;
        return findSurfacePosition(level, center.m_123341_() + dx, center.m_123343_() + dz);
    }
}
