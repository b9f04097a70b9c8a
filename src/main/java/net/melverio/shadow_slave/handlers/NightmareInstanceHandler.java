package net.melverio.shadow_slave.handlers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.NightmareProgressComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.NightmareProgressComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.entities.AbstractNightmareCreature;
import net.melverio.shadow_slave.helpers.AspectRankHelper;
import net.melverio.shadow_slave.helpers.GuaranteedDropHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.helpers.MiscHelper;
import net.melverio.shadow_slave.helpers.NightmareArenaHelper;
import net.melverio.shadow_slave.helpers.NightmareInventoryHelper;
import net.melverio.shadow_slave.items.SoulShardItem;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2COpenAspectScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CShowLoadingScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncNightmareObjectivePacket;
import net.melverio.shadow_slave.nightmare.NightmareInstance;
import net.melverio.shadow_slave.nightmare.NightmarePerformanceRecord;
import net.melverio.shadow_slave.nightmare.NightmareTierDefinition;
import net.melverio.shadow_slave.nightmare.objectives.NightmareObjective;
import net.melverio.shadow_slave.nightmare.objectives.NightmareObjectiveType;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.melverio.shadow_slave.registry.DawnDimensionRegistry;
import net.melverio.shadow_slave.registry.DawnEntityRegistry;
import net.melverio.shadow_slave.registry.DawnGameRulesRegistry;
import net.melverio.shadow_slave.registry.DawnItemRegistry;
import net.melverio.shadow_slave.registry.NightmareTierRegistry;
import net.melverio.shadow_slave.registry.NightmareWaveRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Owns the lifecycle of every Nightmare instance: builds arenas, tracks objectives and live
 * creatures, and routes challengers out on completion, party wipe, death, or disconnect.
 *
 * <p>Arena allocation runs asynchronously; challengers who disconnect meanwhile are tracked as
 * pending entries so they are left out of (or cancel) the instance once the arena is ready.</p>
 */
@Mod.EventBusSubscriber(modid = "dots")
public class NightmareInstanceHandler
{
    /** All currently running Nightmare instances, keyed by instance id. */
    private static final Map<UUID, NightmareInstance> ACTIVE = new HashMap<>();

    /** Entity data tag linking a spawned creature back to its owning instance. */
    private static final String INSTANCE_TAG_KEY = "dots_nightmare_instance";
    /** Entity data tags recording a spawned creature's rank / class so its death can drop soul shards. */
    private static final String CREATURE_RANK_TAG = "dots_nightmare_creature_rank";
    private static final String CREATURE_CLASS_TAG = "dots_nightmare_creature_class";

    /** The entity types eligible to spawn in the Nightmare, resolved once on first use. A type qualifies if
     *  it is a {@link MobCategory#MONSTER} with registered {@link DefaultAttributes} and is not the module's
     *  own {@code AWAKENED_HUMAN}. */
    private static List<EntityType<?>> creaturePool;

    /** Attempts to find a non-blacklisted, terrain-compatible, rank-eligible mob before giving up on a spawn point. */
    private static final int SPAWN_ATTEMPTS_PER_POINT = 12;

    /**
     * How many times to roll a fresh arena site if a placement fails
     * {@link NightmareArenaHelper#isSafeLanding} before settling for the last one.
     */
    private static final int MAX_ARENA_PLACEMENT_ATTEMPTS = 5;

    /**
     * In-flight asynchronous arena allocations keyed by challenger id.
     * Used for disconnects that happen before {@link #ACTIVE} is populated.
     */
    private static final Map<UUID, PendingNightmareEntry> PENDING_ENTRIES = new HashMap<>();

    /**
     * Surface spawn locations sampled for one wave, as a multiple of that wave's desired creature count.
     * Spawning tries these in order and skips any that fail, so over-provisioning leaves slack for
     * rejected columns. The wave loop stops early once the count is filled.
     */
    private static final int WAVE_SPAWN_POINT_MULTIPLIER = 5;

    /** Flat allowance added on top of {@link #WAVE_SPAWN_POINT_MULTIPLIER} * desired count, so even the
     *  smallest wave samples a useful spread of columns. */
    private static final int WAVE_SPAWN_POINT_FLOOR = 20;

    /**
     * How often each targeted (KILL_TARGET) creature re-emits its beacon. Each creature is offset onto its
     * own tick-slot (by hashed UUID) so their particle updates are spread out instead of all firing on the
     * same tick.
     */
    private static final int BEACON_INTERVAL_TICKS = 10;

    /** Height of the beam above each targeted creature, in blocks. */
    private static final int BEACON_HEIGHT = 30;

    /** Particles emitted per block per beacon pass. */
    private static final int BEACON_PARTICLES_PER_STEP = 3;

    /**
     * Entry point for a single challenger: starts a personal tier-1 instance, gated on their Aspect,
     * and tells the player how it went.
     */
    public static void startNightmareSequence(ServerPlayer player)
    {
        StartResult result = startPersonalInstance(player);
        switch (result)
        {
            case SUCCESS ->
                NightmareSpellHandler.speak(player, "Aspirant! Welcome to the Nightmare Spell. Prepare for your First Trial...");
            case AWAITING_ELEMENT_CHOICE -> // pick your vibe before the Spell lets you in
                NightmareSpellHandler.speak(player, "Before your First Trial, the Spell asks: which Source Element will you carry?");
            case WRONG_RANK ->
                player.m_5661_(Component.m_237113_("The Spell has no First Trial left to offer you.").m_130940_(ChatFormatting.DARK_PURPLE), true);
            default -> { /* TIER_UNAVAILABLE - nothing to tell the player. */ }
        }
    }

    /**
     * Resolves the eligible creature pool on first use, deferred so it runs after the registries and
     * DefaultAttributes are filled.
     */
    private static List<EntityType<?>> creaturePool()
    {
        if (creaturePool == null)
        {
            List<EntityType<?>> pool = new ArrayList<>();
            for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues())
            {
                if (type.m_20674_() == MobCategory.MONSTER // hostile mobs only.
                    && DefaultAttributes.m_22301_(type) // has registered default attributes.
                    && type != DawnEntityRegistry.AWAKENED_HUMAN.get()) // the module's awakened human is excluded.
                {
                    pool.add(type);
                }
            }
            creaturePool = pool;
        }
        return creaturePool;
    }

    private NightmareInstanceHandler()
    {
    }

    /**
     * Enters a challenger into a <em>personal</em> tier-1 instance, gated on their Aspect:
     * {@link StartResult#WRONG_RANK} if they already hold a rank. Challengers who are not awakened yet
     * are sent the element-selection screen and get {@link StartResult#AWAITING_ELEMENT_CHOICE}.
     */
    public static StartResult startPersonalInstance(ServerPlayer player)
    {
        NightmareTierDefinition tierDef = NightmareTierRegistry.get(1);
        if (tierDef == null) return StartResult.TIER_UNAVAILABLE;
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        if (aspect == null) return StartResult.TIER_UNAVAILABLE;
        if (aspect.getAspectRank() != null) return StartResult.WRONG_RANK;

        ServerLevel nightmareLevel = player.m_20194_().m_129880_(DawnDimensionRegistry.NIGHTMARE_KEY);
        if (nightmareLevel == null) return StartResult.TIER_UNAVAILABLE;

        if (!aspect.isAwakened())
        {
            DawnNetwork.sendToPlayer(new S2COpenAspectScreenPacket(), player);
            return StartResult.AWAITING_ELEMENT_CHOICE;
        }

        createInstance(tierDef, java.util.List.of(player), nightmareLevel, null);
        return StartResult.SUCCESS;
    }

    /**
     * Awakens a first-time challenger with the Element they chose on-screen, granting their aspirant rank,
     * then enters them into a personal instance.
     *
     * <p>Re-verifies the preconditions {@link #startPersonalInstance} already established
     * (still not ranked, still not awakened, tier definition still available, nightmare dimension
     * still loaded) since real time passed while the player was on the screen - bailing silently on
     * any mismatch rather than double-granting a rank.</p>
     */
    public static void beginPersonalInstanceWithElement(ServerPlayer player, Element element)
    {
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        if (aspect == null) return;
        if (aspect.getAspectRank() != null) return; // already ranked by something else while the screen was open.
        if (aspect.isAwakened()) return; // already chose an element.

        NightmareTierDefinition tierDef = NightmareTierRegistry.get(1);
        if (tierDef == null) return;
        ServerLevel nightmareLevel = player.m_20194_().m_129880_(DawnDimensionRegistry.NIGHTMARE_KEY);
        if (nightmareLevel == null) return;

        AspectRankHelper.grantAspirant(player, aspect, element);
        createInstance(tierDef, java.util.List.of(player), nightmareLevel, null);
    }

    /**
     * Enters a party into a shared instance of {@code tier}, with no aspect/rank gating.
     * Challengers who disconnect while the arena is being built are left out of the instance;
     * if nobody is left, no instance starts.
     */
    public static StartResult startGroupInstance(java.util.List<ServerPlayer> challengers, int tier,
                                                 @org.jetbrains.annotations.Nullable BlockPos sourceSeedPos)
    {
        NightmareTierDefinition tierDef = NightmareTierRegistry.get(tier);
        if (tierDef == null || challengers.isEmpty()) return StartResult.TIER_UNAVAILABLE;

        ServerLevel nightmareLevel = challengers.get(0).m_20194_().m_129880_(DawnDimensionRegistry.NIGHTMARE_KEY);
        if (nightmareLevel == null) return StartResult.TIER_UNAVAILABLE;

        createInstance(tierDef, challengers, nightmareLevel, sourceSeedPos);
        return StartResult.SUCCESS;
    }

    /** Tracks a challenger roster that is in-flight in async arena creation. */
    private static PendingNightmareEntry registerPendingEntry(List<ServerPlayer> challengers)
    {
        PendingNightmareEntry pending = new PendingNightmareEntry(challengers);
        for (UUID id : pending.allChallengerIds)
        {
            PENDING_ENTRIES.put(id, pending);
        }
        return pending;
    }

    /** Removes all challenger references for one pending async allocation. */
    private static void clearPendingEntry(PendingNightmareEntry pending)
    {
        for (UUID id : pending.allChallengerIds)
        {
            PENDING_ENTRIES.remove(id, pending);
        }
    }

    /**
     * Asynchronously rolls arena sites until one is safe and ready.
     *
     * <p>The chain is: propose origin -> find a safe landing -> request/await the area's chunks ->
     * place the arena -> validate the landing -> retry or settle. A failed landing check releases the
     * forced chunks and tries the next site; once attempts run out the last placement is kept, or a
     * fallback site is used if none was placed.</p>
     */
    private static CompletableFuture<ArenaAllocation> attemptArenaAsync(ServerLevel level,
                                                                        NightmareTierDefinition tierDef,
                                                                        int attempt,
                                                                        @javax.annotation.Nullable ArenaAllocation lastAttempt)
    {
        // Recursion depth is bounded by this check: each failed roll calls back in with attempt +
        // 1, so at most MAX_ARENA_PLACEMENT_ATTEMPTS sites are tried before settling. A roll with
        // no landing at all passes the previous lastAttempt through unchanged.
        if (attempt >= MAX_ARENA_PLACEMENT_ATTEMPTS)
        {
            if (lastAttempt != null)
            {
                // The kept placement had its chunks released when its landing check failed, so
                // they are forced again here before it is handed back.
                NightmareArenaHelper.forceChunks(level, lastAttempt.structurePos, tierDef.getMaxRadius(), true);
                return CompletableFuture.completedFuture(lastAttempt);
            }
            return fallbackArenaAsync(level, tierDef);
        }

        BlockPos origin = NightmareArenaHelper.allocateOrigin();
        // Every stage is handed to the level's m_7654_() executor rather than running on whatever
        // thread completed the helper future, so world edits and the shared maps are only touched
        // there.
        return NightmareArenaHelper.findSafeLandingAsync(level, origin).thenComposeAsync(landingOpt ->
        {
            if (landingOpt.isEmpty())
            {
                return attemptArenaAsync(level, tierDef, attempt + 1, lastAttempt);
            }

            BlockPos safeLanding = landingOpt.get();
            return NightmareArenaHelper.requestAndAwaitAreaAsync(level, safeLanding, tierDef.getMaxRadius())
                .thenComposeAsync(unused ->
                {
                    // Chunks are forced before the arena is placed and the landing is re-checked.
                    // If the check fails they are released again, so that only the allocation
                    // finally returned holds forced chunks.
                    NightmareArenaHelper.forceChunks(level, safeLanding, tierDef.getMaxRadius(), true);
                    int radius = NightmareArenaHelper.rollRadius(tierDef, level.f_46441_);
                    NightmareArenaHelper.ArenaPlacement placement = NightmareArenaHelper.placeArena(level, safeLanding, tierDef, radius);
                    if (NightmareArenaHelper.isSafeLanding(level, safeLanding))
                    {
                        return CompletableFuture.completedFuture(new ArenaAllocation(safeLanding, placement));
                    }
                    // This releases the failed site before the next roll. Line 287 re-forces it if
                    // it ends up being the one kept.
                    NightmareArenaHelper.forceChunks(level, safeLanding, tierDef.getMaxRadius(), false);
                    return attemptArenaAsync(level, tierDef, attempt + 1, new ArenaAllocation(safeLanding, placement));
                }, level.m_7654_());
        }, level.m_7654_());
    }

    /** Final fallback path used after retries are exhausted. Keeps behavior fail-safe but itself async. */
    private static CompletableFuture<ArenaAllocation> fallbackArenaAsync(ServerLevel level,
                                                                         NightmareTierDefinition tierDef)
    {
        // This is the last resort, and it never retries: the column sampled at a fresh origin is
        // used whether or not it would pass isSafeLanding.
        BlockPos origin = NightmareArenaHelper.allocateOrigin();
        return NightmareArenaHelper.sampleColumnAsync(level, origin.m_123341_(), origin.m_123343_())
            .thenComposeAsync(plainLanding -> NightmareArenaHelper.requestAndAwaitAreaAsync(level, plainLanding, tierDef.getMaxRadius())
                .thenApplyAsync(unused ->
                {
                    int radius = NightmareArenaHelper.rollRadius(tierDef, level.f_46441_);
                    NightmareArenaHelper.ArenaPlacement placement = NightmareArenaHelper.placeArena(level, plainLanding, tierDef, radius);
                    // Unlike the retry path, this path forces chunks after placement. Either way
                    // the allocation holds forced chunks when it completes, and completeInstance
                    // or the cancel branch in createInstance must release them.
                    NightmareArenaHelper.forceChunks(level, plainLanding, tierDef.getMaxRadius(), true);
                    return new ArenaAllocation(plainLanding, placement);
                }, level.m_7654_()), level.m_7654_());
    }

    /**
     * Starts an instance with no aspect/rank gating: shows the loading screen, builds the arena
     * asynchronously, then places the remaining roster, spawns creatures, assigns an objective, and
     * registers the instance. Called by the personal entrypoints after their rank/element checks pass,
     * and directly for group starts.
     */
    private static void createInstance(NightmareTierDefinition tierDef,
                                       java.util.List<ServerPlayer> challengers,
                                       ServerLevel level,
                                       @javax.annotation.Nullable BlockPos sourceSeedPos)
    {
        for (ServerPlayer p : challengers)
        {
            // The loading screen goes out before the asynchronous build starts, so challengers see
            // it for the whole allocation, including every retry.
            DawnNetwork.sendToPlayer(new S2CShowLoadingScreenPacket("The Nightmare takes shape around you..."), p);
        }

        // The roster is registered before the build starts, so a logout at any point during
        // allocation finds a pending entry.
        PendingNightmareEntry pending = registerPendingEntry(challengers);
        attemptArenaAsync(level, tierDef, 0, null).thenAcceptAsync(allocation ->
        {
            // The pending entry is cleared on both the cancelled and the continuing path. Clearing
            // and finishCreateInstance run in the same executor task, so no logout can fall
            // between them and miss both the pending entry and ACTIVE.
            clearPendingEntry(pending);

            if (pending.cancelled.get())
            {
                // Everyone left before the arena was ready; release its forced chunks.
                NightmareArenaHelper.forceChunks(level, allocation.structurePos, tierDef.getMaxRadius(), false);
                return;
            }

            // This filters the original list in its original order, keeping only those still in
            // remainingChallengerIds. Players who logged out meanwhile are left out, so they are
            // not stashed, moved or registered.
            List<ServerPlayer> remaining = new ArrayList<>();
            for (ServerPlayer challenger : challengers)
            {
                if (pending.remainingChallengerIds.contains(challenger.m_20148_()))
                {
                    remaining.add(challenger);
                }
            }

            finishCreateInstance(tierDef, remaining, level, sourceSeedPos, allocation);
        }, level.m_7654_());
    }

    /** Finalizes an instance once its arena has been allocated. */
    private static void finishCreateInstance(NightmareTierDefinition tierDef,
                                             java.util.List<ServerPlayer> challengers,
                                             ServerLevel level,
                                             @javax.annotation.Nullable BlockPos sourceSeedPos,
                                             ArenaAllocation allocation)
    {
        BlockPos structurePos = allocation.structurePos;
        NightmareArenaHelper.ArenaPlacement placement = allocation.placement;

        NightmareInstance instance = new NightmareInstance(tierDef, level, structurePos, challengers, sourceSeedPos);

        // SURVIVE_WAVES spawns its creatures wave by wave through the objective, so skip the upfront spawn.
        if (tierDef.getObjectivePool().contains(NightmareObjectiveType.SURVIVE_WAVES))
        {
            instance.setObjective(createSurviveWavesObjective(instance, placement, tierDef, level));
        }
        else
        {
            // This must run before pickObjective: the KILL_TARGET branch builds its objective from
            // instance.getCreatureIds(), which would be empty otherwise.
            spawnCreatures(instance, placement, tierDef, level);
            instance.setObjective(pickObjective(instance, placement, tierDef, level));
        }
        // Debug trace of the newly created instance.
        System.out.println("[Nightmare] createInstance: id=" + instance.getInstanceId()
            + " tier=" + tierDef.getTier() + " creatures=" + instance.getCreatureIds().size()
            + " objective=" + (instance.getObjective() != null ? instance.getObjective().getType() : null)
            + " alreadyComplete=" + (instance.getObjective() != null && instance.getObjective().isComplete()));

        for (ServerPlayer player : challengers)
        {
            // The stash happens before the move. onPlayerRespawn, returnPlayer and
            // onPlayerLoggedIn all call restore to give it back.
            NightmareInventoryHelper.stashAndClear(player);
            player.m_8999_(level,
                placement.safeLanding.m_123341_() + 0.5,
                placement.safeLanding.m_123342_(),
                placement.safeLanding.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());
            NightmareSpellHandler.speak(player, "The Nightmare takes shape around you...");
        }

        // The instance is registered only after objective, creatures and challengers are all in
        // place, so the tick loop, death handler and findInstanceFor never see a half-built
        // instance.
        ACTIVE.put(instance.getInstanceId(), instance);

        // Seed the objective HUD right away instead of waiting for the first server tick.
        syncObjective(instance, challengers);
    }

    /**
     * Fills the arena with a randomly-sized, randomly-typed creature roster. Creature count is rolled within
     * {@link NightmareWaveRegistry}'s per-tier range and capped by the number of pre-sampled spawn points.
     */
    private static void spawnCreatures(NightmareInstance instance, NightmareArenaHelper.ArenaPlacement placement,
                                       NightmareTierDefinition tierDef, ServerLevel level)
    {
        int minCreatures = NightmareWaveRegistry.getMinCreatures(tierDef.getTier());
        int maxCreatures = NightmareWaveRegistry.getMaxCreatures(tierDef.getTier());
        int span = Math.max(0, maxCreatures - minCreatures);
        // The top of the range is inclusive through span + 1. For example, min 3 and max 6 gives 3
        // + nextInt(4), which is 3 to 6. If max is below min, span is 0 and exactly min is used.
        int desired = minCreatures + (span > 0 ? level.f_46441_.m_188503_(span + 1) : 0);
        // The count is capped by the sampled points. Each point is tried once, and a point that
        // yields no creature is not replaced, so the roster can come in under count.
        int count = Math.min(desired, placement.creatureSpawnPoints.size());

        List<net.melverio.shadow_slave.entities.AbstractNightmareCreature.CreatureRank> rankPool =
            NightmareWaveRegistry.getRankPool(tierDef.getTier());
        List<net.melverio.shadow_slave.entities.AbstractNightmareCreature.CreatureClass> classPool =
            NightmareWaveRegistry.getClassPool(tierDef.getTier());

        for (int i = 0; i < count; i++)
        {
            BlockPos spawnAt = placement.creatureSpawnPoints.get(i);
            Mob creature = spawnEligibleCreature(rankPool, classPool, Set.of(), null, level, spawnAt); // upfront creatures are unconstrained.
            if (creature != null)
            {
                // The instance tag is what lets handleCreatureDeath route this creature's death
                // back to the instance. Creatures without it only drop shards.
                creature.getPersistentData().m_128362_(INSTANCE_TAG_KEY, instance.getInstanceId());
                instance.addCreature(creature.m_20148_());
            }
        }
    }

    /**
     * Rolls and places a single Nightmare creature at {@code spawnAt} that is not in {@code blacklist},
     * suits the column (water vs. land), matches {@code requireRanged} (pass {@code null} to accept
     * either), isn't a flying mob, and whose rank/class fall inside {@code rankPool}/{@code classPool}
     * both for its type and once finalized in the world. Gives up after {@link #SPAWN_ATTEMPTS_PER_POINT}
     * rolls. Returns the spawned {@link Mob}, or {@code null} if nothing could be placed.
     */
    @javax.annotation.Nullable
    private static Mob spawnEligibleCreature(
        List<net.melverio.shadow_slave.entities.AbstractNightmareCreature.CreatureRank> rankPool,
        List<net.melverio.shadow_slave.entities.AbstractNightmareCreature.CreatureClass> classPool,
        Set<EntityType<?>> blacklist,
        @javax.annotation.Nullable Boolean requireRanged,
        ServerLevel level,
        BlockPos spawnAt)
    {
        // With an empty pool, every spawn request returns null, so instances start with no
        // creatures.
        List<EntityType<?>> pool = creaturePool();
        if (pool.isEmpty())
        {
            return null;
        }

        // Terrain is sampled once per point, and every roll for this point is judged against it.
        boolean isWaterSpawn = NightmareArenaHelper.isWater(level, spawnAt);

        for (int attempt = 0; attempt < SPAWN_ATTEMPTS_PER_POINT; attempt++)
        {
            // Every rejected roll, including a blacklisted type, uses up one of the
            // SPAWN_ATTEMPTS_PER_POINT attempts. A narrow pool can therefore leave a point empty
            // even though some eligible type exists.
            EntityType<?> type = pool.get(level.f_46441_.m_188503_(pool.size()));

            // Skip blacklisted types.
            if (blacklist.contains(type)) continue;

            // Water columns only take water mobs, land columns only land mobs.
            if (!matchesTerrain(type, isWaterSpawn))
            {
                continue;
            }

            // Honour the wave's ranged/melee constraint, if any.
            if (requireRanged != null && isRangedMob(type) != requireRanged) continue;

            // The type's own rank/class must fall inside the allowed pools.
            if (!rankPool.contains(MiscHelper.getEntityRank(type)) || !classPool.contains(MiscHelper.getEntityClass(type))) continue;

            Entity spawned = type.m_20615_(level);
            if (!(spawned instanceof Mob creature))
            {
                continue;
            }
            // Flying mobs are only recognisable on a constructed Mob, so this check comes after
            // construction. The rejected entity is discarded before the next roll.
            if (isFlyingMob(creature))
            {
                creature.m_146870_();
                continue;
            }

            // Position and finalize the spawn before re-checking rank/class on the live entity.
            creature.m_7678_(spawnAt.m_123341_() + 0.5, spawnAt.m_123342_(),
                             spawnAt.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
            // The creature is finalised as MobSpawnType.EVENT, which onMobFinalizeSpawn does not
            // cancel. Using NATURAL or CHUNK_GENERATION here would get the spawn cancelled inside
            // the Nightmare dimension.
            creature.m_6518_(level, level.m_6436_(spawnAt), MobSpawnType.EVENT, null, null);

            // Re-check rank/class on the finalized creature; discard it if it falls outside the pools.
            net.melverio.shadow_slave.entities.AbstractNightmareCreature.CreatureRank rank =
                MiscHelper.getEntityRank(creature);
            net.melverio.shadow_slave.entities.AbstractNightmareCreature.CreatureClass effectiveClass =
                MiscHelper.getEntityClass(creature);
            if (!rankPool.contains(rank) || !classPool.contains(effectiveClass))
            {
                creature.m_146870_();
                continue;
            }

            // The rank and class tags are written only once the level has accepted the creature,
            // so a discarded roll never leaves tagged data behind.
            if (level.m_7967_(creature))
            {
                creature.getPersistentData().m_128359_(CREATURE_RANK_TAG, rank.name());
                creature.getPersistentData().m_128359_(CREATURE_CLASS_TAG, effectiveClass.name());
                return creature;
            }
            creature.m_146870_(); // not added to the level; try another pick.
        }

        return null;
    }

    /**
     * A mob counts as flying if any one of the three tests holds, so no-gravity mobs and mobs with
     * flying navigation are excluded even if they are not FlyingMob.
     */
    private static boolean isFlyingMob(Mob mob)
    {
        if (mob instanceof FlyingMob)
        {
            return true;
        }
        if (mob.m_20068_())
        {
            return true;
        }
        return mob.m_21573_() instanceof FlyingPathNavigation;
    }

    /** True when the entity type's class implements {@link RangedAttackMob}. */
    private static boolean isRangedMob(EntityType<?> type)
    {
        // Only the class is tested, so a type qualifies as ranged only if its entity class
        // implements RangedAttackMob, whatever attacks it actually uses.
        return RangedAttackMob.class.isAssignableFrom(type.m_142225_());
    }

    /** Only mobs whose spawn placement suits the column type (water vs land) are eligible, so a guardian is
     * never dropped onto dry ground. */
    private static boolean matchesTerrain(EntityType<?> type, boolean isWaterSpawn)
    {
        SpawnPlacements.Type placement = SpawnPlacements.m_21752_(type);
        // Lava spawners are never eligible. NO_RESTRICTIONS types are treated like ground mobs and
        // only take land columns.
        return switch (placement)
        {
            case IN_WATER -> isWaterSpawn;
            case IN_LAVA -> false;
            case ON_GROUND, NO_RESTRICTIONS -> !isWaterSpawn;
        };
    }

    // Spawns a single creature from the tier's rank/class pools at pos, outside any instance.
    public static void spawnWildCreature(ServerLevel level, BlockPos pos, NightmareTierDefinition tierDef)
    {
        // Wild creatures get the rank and class tags but no instance tag. They drop soul shards on
        // death but never affect an instance.
        spawnEligibleCreature(
            NightmareWaveRegistry.getRankPool(tierDef.getTier()),
            NightmareWaveRegistry.getClassPool(tierDef.getTier()),
            Set.of(), null, level, pos);
    }

    /**
     * Builds the SURVIVE_WAVES objective bound to this instance, arena footprint, and wave pool.
     *
     * <p>Each wave's creatures are spawned and aggroed onto the challengers by {@link #spawnWaveCreatures}.
     * On personal tiers, when enabled in the config, the first wave carries guaranteed memory drops.</p>
     */
    private static NightmareObjective createSurviveWavesObjective(NightmareInstance instance,
                                                                  NightmareArenaHelper.ArenaPlacement placement,
                                                                  NightmareTierDefinition tierDef,
                                                                  ServerLevel level)
    {
        List<net.melverio.shadow_slave.nightmare.WaveDefinition> waves = NightmareWaveRegistry.get(tierDef.getTier());
        net.melverio.shadow_slave.nightmare.WaveDefinition firstWave = waves.isEmpty() ? null : waves.get(0);
        // The memory guarantee applies only to personal tiers and only when the config flag is on.
        boolean guaranteeOnFirstWave = tierDef.isPersonal() && net.melverio.shadow_slave.Config.nightmareGuaranteedFirstWaveMemories;
        return new net.melverio.shadow_slave.nightmare.objectives.SurviveWavesObjective(
            waves, wave -> spawnWaveCreatures(instance, placement, level, wave, guaranteeOnFirstWave && wave == firstWave));
    }

    /**
     * Multiplier applied to a wave's rolled creature count to compensate for party size. A solo
     * challenger gets 1.0x (the authored waves exactly); each extra player beyond the first, up to
     * {@link net.melverio.shadow_slave.Config#nightmarePartyScalingMaxPlayers}, adds
     * {@link net.melverio.shadow_slave.Config#nightmarePartyScalingPerExtraPlayer} on top.
     */
    private static double partyScaleFactor(int challengerCount)
    {
        // Counts below 1 are treated as one player, and counts above the config cap as the cap.
        // For example, with 0.5 per extra player and a cap of 4: three players give 1 + 0.5 × 2 =
        // 2.0, and six players give 1 + 0.5 × 3 = 2.5.
        int effectivePlayers = Math.min(Math.max(challengerCount, 1),
            net.melverio.shadow_slave.Config.nightmarePartyScalingMaxPlayers);
        return 1.0 + net.melverio.shadow_slave.Config.nightmarePartyScalingPerExtraPlayer * (effectivePlayers - 1);
    }

    /**
     * Spawns one wave's creatures at surface points near the safe landing, within the wave's own
     * rank/class pools, and aggros them onto the challengers. Count is rolled within the wave's
     * min/max creatures, then scaled by {@link #partyScaleFactor} so larger parties face
     * proportionally more bodies. Returns the ids actually spawned so the objective tracks exactly
     * what it summoned.
     */
    private static java.util.Set<UUID> spawnWaveCreatures(NightmareInstance instance,
                                                          NightmareArenaHelper.ArenaPlacement placement,
                                                          ServerLevel level,
                                                          net.melverio.shadow_slave.nightmare.WaveDefinition wave,
                                                          boolean guaranteeStartingMemories)
    {
        int span = Math.max(0, wave.getMaxCreatures() - wave.getMinCreatures());
        int desired = wave.getMinCreatures() + (span > 0 ? level.f_46441_.m_188503_(span + 1) : 0);
        // Scaling is applied after the roll and rounded to the nearest whole number. For example,
        // a roll of 5 with factor 1.5 gives 7.5, which rounds to 8.
        desired = (int) Math.round(desired * partyScaleFactor(instance.getChallengers().size()));
        // Over-provision candidate points in case some land in water or reject spawn position.
        int pointBudget = desired * WAVE_SPAWN_POINT_MULTIPLIER + WAVE_SPAWN_POINT_FLOOR;
        List<BlockPos> spawnPoints = NightmareArenaHelper.randomSurfacePointsNear(level, placement.safeLanding,
            placement.radius, pointBudget, level.f_46441_);

        // Ranged quota for this wave, as fixed counts (rounded up for min, down for max so bounds hold).
        int minRanged = (int) Math.ceil(desired * wave.getMinRangedPercent());
        int maxRanged = (int) Math.floor(desired * wave.getMaxRangedPercent());

        java.util.Set<UUID> spawnedIds = new java.util.HashSet<>();
        java.util.List<Mob> spawnedMobs = new java.util.ArrayList<>();
        int rangedSpawned = 0;
        for (BlockPos spawnAt : spawnPoints)
        {
            // Running out of points before reaching desired simply ends the wave short. The loop
            // makes no second pass.
            if (spawnedMobs.size() >= desired)
            {
                break; // target count reached; spend the remaining points not at all.
            }
            // Stay inside the ranged budget: once the ranged quota is met, force melee; once there's only
            // room left to still reach the ranged minimum, force ranged. Otherwise roll freely.
            Boolean requireRanged = rangedConstraintFor(desired, spawnedMobs.size(), rangedSpawned,
                minRanged, maxRanged);

            Mob creature = spawnEligibleCreature(wave.getRankPool(), wave.getClassPool(),
                wave.getEntityBlacklist(), requireRanged, level, spawnAt);
            if (creature == null)
            {
                continue;
            }
            creature.getPersistentData().m_128362_(INSTANCE_TAG_KEY, instance.getInstanceId());
            instance.addCreature(creature.m_20148_());
            spawnedIds.add(creature.m_20148_());
            spawnedMobs.add(creature);
            // This counts against the ranged quota by the spawned creature's type, the same test
            // rangedConstraintFor's constraint was applied with.
            if (isRangedMob(creature.m_6095_()))
            {
                rangedSpawned++;
            }
        }

        if (guaranteeStartingMemories)
        {
            // Tagging happens after the whole wave is placed, so the drop can land on any creature
            // the wave actually spawned.
            tagGuaranteedMemoryDrops(spawnedMobs);
        }
        // Aggro is set after all spawns, so every creature picks its nearest challenger from the
        // final roster.
        aggroWaveOnPlayers(instance, spawnedMobs);
        return spawnedIds;
    }

    /**
     * Decides whether the NEXT spawned mob must be ranged or melee to keep the wave inside its ranged
     * quota, or {@code null} if free. {@code spawnedSoFar} is how many mobs are already placed this wave,
     * {@code rangedSoFar} how many of those are ranged, {@code desired} the wave's target size.
     */
    @javax.annotation.Nullable
    private static Boolean rangedConstraintFor(int desired, int spawnedSoFar, int rangedSoFar, int minRanged, int maxRanged)
    {
        int remainingSlots = desired - spawnedSoFar;
        // The minimum check runs first, so it overrides a full maximum when the two conflict. For
        // example, desired 7, 5 placed, 1 ranged, min 3: 2 slots remain and 2 ranged are still
        // needed, so ranged is forced.
        if (rangedSoFar < minRanged && remainingSlots <= (minRanged - rangedSoFar))
            return true; // only enough room left to just meet the ranged minimum.
        // Once this is reached, every later creature in the wave is forced to be melee. A
        // maxRanged of 0 forbids ranged from the first spawn.
        if (rangedSoFar >= maxRanged)
            return false; // ranged quota already full; forbid ranged so it can't be exceeded.
        return null; // still inside the band; roll freely.
    }

    /**
     * Picks random creatures from the wave to guarantee one armor memory drop and, if there is a second
     * creature, one weapon memory drop.
     */
    private static void tagGuaranteedMemoryDrops(List<Mob> creatures)
    {
        if (creatures.isEmpty())
        {
            return;
        }

        // Shuffling a copy leaves the caller's list, used next for aggro, in spawn order.
        // Collections.shuffle uses its own randomness, not the level's.
        List<Mob> shuffled = new ArrayList<>(creatures);
        Collections.shuffle(shuffled);

        GuaranteedDropHelper.guaranteeMemory(shuffled.get(0), MemoryHelper.MemoryType.ARMOR);
        // A wave of exactly one creature gets only the armor guarantee.
        if (shuffled.size() > 1)
        {
            GuaranteedDropHelper.guaranteeMemory(shuffled.get(1), MemoryHelper.MemoryType.WEAPON);
        }
    }

    /** Points each freshly spawned creature's target at the instance's nearest challenger, so newly-spawned
     *  creatures engage the party at once instead of wandering until they notice them. */
    private static void aggroWaveOnPlayers(NightmareInstance instance, List<Mob> creatures)
    {
        List<ServerPlayer> challengers = instance.getChallengers();
        if (challengers.isEmpty())
        {
            return;
        }
        for (Mob creature : creatures)
        {
            ServerPlayer nearest = null;
            double nearestDistSq = Double.MAX_VALUE;
            for (ServerPlayer p : challengers)
            {
                // This compares squared distances, so no square root is needed. On a tie the first
                // challenger in list order wins.
                double distSq = creature.m_20280_(p);
                if (distSq < nearestDistSq)
                {
                    nearestDistSq = distSq;
                    nearest = p;
                }
            }
            if (nearest != null)
            {
                creature.m_6710_(nearest);
            }
        }
    }

    /**
     * Rolls the tier's objective pool for a concrete objective, placing any objective-specific
     * entities (an item to find, a zone to reach) inside the arena. The zone-based objectives need
     * a footprint position that actually rolled during generation.
     */
    private static NightmareObjective pickObjective(NightmareInstance instance,
                                                     NightmareArenaHelper.ArenaPlacement placement,
                                                     NightmareTierDefinition tierDef,
                                                     ServerLevel level)
    {
        List<NightmareObjectiveType> available = new ArrayList<>();
        for (NightmareObjectiveType type : tierDef.getObjectivePool())
        {
            // Objectives whose point did not roll during arena generation are dropped, because
            // their branches below dereference that point.
            if (type == NightmareObjectiveType.FIND_ITEM && placement.itemSpawnPoint == null) continue;
            if (type == NightmareObjectiveType.REACH_EXIT && placement.exitZoneCenter == null) continue;
            available.add(type);
        }
        if (available.isEmpty())
        {
            // KILL_TARGET is the fallback whenever nothing else is usable, even if the tier's pool
            // does not list it.
            available.add(NightmareObjectiveType.KILL_TARGET);
        }

        NightmareObjectiveType chosen =
            available.get(level.f_46441_.m_188503_(available.size()));

        return switch (chosen)
        {
            case FIND_ITEM ->
            {
                ItemStack relic = new ItemStack(Items.f_42516_);
                relic.m_41714_(Component.m_237113_("Fragmented Memory").m_130940_(ChatFormatting.LIGHT_PURPLE));
                ItemEntity itemEntity = new ItemEntity(level,
                    placement.itemSpawnPoint.m_123341_() + 0.5,
                    placement.itemSpawnPoint.m_123342_() + 0.5,
                    placement.itemSpawnPoint.m_123343_() + 0.5, relic);
                // The relic stays until it is found; a despawned one would complete the objective.
                itemEntity.m_149678_();
                level.m_7967_(itemEntity);
                yield new net.melverio.shadow_slave.nightmare.objectives.FindItemObjective(itemEntity.m_20148_());
            }
            case REACH_EXIT -> new net.melverio.shadow_slave.nightmare.objectives.ReachExitObjective(placement.exitZoneCenter);
            // This branch covers KILL_TARGET and any other type not matched above. SURVIVE_WAVES
            // never reaches here because finishCreateInstance handles it first.
            default ->
                new net.melverio.shadow_slave.nightmare.objectives.KillTargetObjective(instance.getCreatureIds());
        };
    }

    /**
     * Pushes the instance's current objective to every challenger, but only when its status text
     * actually changed since the last sync, so the HUD isn't flooded with redundant packets.
     */
    private static void syncObjective(NightmareInstance instance, List<ServerPlayer> challengers)
    {
        String text = instance.getObjective() != null ? instance.getObjective().getStatusText().getString() : "";
        // Identical text sends nothing, which is also why onPlayerLoggedIn sends its packet
        // directly instead of going through here.
        if (text.equals(instance.getLastSyncedObjectiveText())) return;
        instance.setLastSyncedObjectiveText(text);

        for (ServerPlayer player : challengers)
        {
            DawnNetwork.sendToPlayer(new S2CSyncNightmareObjectivePacket(true, text), player);
        }
    }

    private static void syncObjectiveInactive(ServerPlayer player)
    {
        DawnNetwork.sendToPlayer(new S2CSyncNightmareObjectivePacket(false, ""), player);
    }

    @SubscribeEvent
    public static void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent event)
    {
        // Work runs once per server tick, in the END phase only.
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;

        // Pending chunk loads are ticked before the empty check, so asynchronous arena allocations
        // keep progressing while no instance is active yet.
        NightmareArenaHelper.tickPendingChunkLoads();
        if (ACTIVE.isEmpty()) return;

        // Completions are collected and handled after the loop, because completeInstance removes
        // entries from ACTIVE and would otherwise modify the map being iterated.
        List<NightmareInstance> completedThisTick = new ArrayList<>();
        for (NightmareInstance instance : ACTIVE.values())
        {
            if (instance.isFinished() || instance.getObjective() == null) continue;

            // Vanished targets are reconciled before the objective ticks, so this tick's
            // completion check already counts them.
            reconcileVanishedKillTargets(instance);
            instance.getObjective().tick(instance);
            // A completed instance skips the final sync and beacons and goes straight to
            // completeInstance, which sends the inactive HUD state.
            if (instance.getObjective().isComplete())
            {
                completedThisTick.add(instance);
            }
            else
            {
                List<ServerPlayer> challengers = instance.getChallengers();
                syncObjective(instance, challengers);
                tickKillTargetBeacons(instance, challengers);
            }
        }

        for (NightmareInstance instance : completedThisTick)
        {
            completeInstance(instance, true);
        }
    }

    /**
     * Drops any objective kill target whose entity is no longer in the world (despawned, unloaded, or
     * otherwise removed without firing {@code LivingDeathEvent}). Such a removal never routes through
     * {@link #handleCreatureDeath}, so without this the objective could never meet its completion
     * threshold and the instance would hang.
     */
    private static void reconcileVanishedKillTargets(NightmareInstance instance)
    {
        NightmareObjective objective = instance.getObjective();
        Set<UUID> targets = objective.getKillTargets();
        if (targets.isEmpty()) return;

        ServerLevel level = instance.getLevel();
        // Vanished ids are collected first and acted on after the scan, so the target set is not
        // modified while it is being iterated.
        List<UUID> vanished = null;
        for (UUID id : targets)
        {
            // getEntity returns null once the entity is no longer in the level.
            if (level.m_8791_(id) == null)
            {
                if (vanished == null) vanished = new ArrayList<>();
                vanished.add(id);
            }
        }
        if (vanished == null) return;

        for (UUID id : vanished)
        {
            // A vanished target is removed from creatureIds and reported exactly as a death would
            // be, without soul-shard drops.
            instance.getCreatureIds().remove(id);
            objective.onCreatureDeath(instance, id);
        }
    }

    /**
     * Renders a column of particles from each still-present kill-target creature up into the sky so
     * challengers can locate targets across a large arena. Each creature is emitted for one tick out of
     * every {@link #BEACON_INTERVAL_TICKS}, offset by a hash of its UUID, so different creatures update on
     * different ticks rather than all in the same burst.
     *
     * <p>Driven by {@link NightmareObjective#getKillTargets()} (not {@code creatureIds}) so only the
     * creatures the objective asks the party to kill get a beacon.</p>
     */
    private static void tickKillTargetBeacons(NightmareInstance instance, List<ServerPlayer> challengers)
    {
        Set<UUID> targets = instance.getObjective().getKillTargets();
        if (targets.isEmpty() || challengers.isEmpty()) return;

        ServerLevel level = instance.getLevel();
        // For example, at game time 1237 the slot is 7, and only targets whose UUID hash is
        // congruent to 7 mod 10 emit this tick.
        long tickSlot = level.m_46467_() % BEACON_INTERVAL_TICKS;

        for (UUID id : targets)
        {
            // floorMod keeps negative hash codes in 0 to 9. Plain % could give a negative slot
            // that never matches.
            if (Math.floorMod(id.hashCode(), BEACON_INTERVAL_TICKS) != tickSlot) continue;
            Entity entity = level.m_8791_(id);
            if (entity == null) continue; // already dead / despawned - skip.

            double x = entity.m_20185_();
            double z = entity.m_20189_();
            double baseY = entity.m_20186_() + entity.m_20206_() + 0.25;

            // Particles are sent to each challenger separately. One target in its slot costs
            // challengers × BEACON_HEIGHT calls, each carrying BEACON_PARTICLES_PER_STEP
            // particles.
            for (ServerPlayer challenger : challengers)
            {
                for (double y = baseY; y < baseY + BEACON_HEIGHT; y += 1.0)
                {
                    level.m_8624_(challenger, ParticleTypes.f_123745_, true,
                        x, y, z, BEACON_PARTICLES_PER_STEP, 0.15, 0.0, 0.15, 0.02);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event)
    {
        if (event.getEntity() instanceof Mob mob)
        {
            handleCreatureDeath(mob);
            if (event.getSource().m_7639_() instanceof ServerPlayer killer)
            {
                giveGuaranteedRewards(mob, killer);
            }
        }
        else if (event.getEntity() instanceof ServerPlayer player)
        {
            handlePlayerDeath(player);
        }
    }

    private static void handleCreatureDeath(Mob creature)
    {
        // Shards drop before the instance lookup, so tagged creatures drop them even when no
        // instance owns them or their instance has finished.
        dropSoulShards(creature);

        // Untagged mobs and mobs from instances no longer in ACTIVE stop here without touching any
        // objective.
        if (!creature.getPersistentData().m_128403_(INSTANCE_TAG_KEY)) return;

        UUID instanceId = creature.getPersistentData().m_128342_(INSTANCE_TAG_KEY);
        NightmareInstance instance = ACTIVE.get(instanceId);
        if (instance == null || instance.isFinished()) return;

        instance.getCreatureIds().remove(creature.m_20148_());
        if (instance.getObjective() != null)
        {
            instance.getObjective().onCreatureDeath(instance, creature.m_20148_());
        }
    }

    /**
     * The killer receives the creature's guaranteed memory (a full spec first, then an id, then a
     * type rolled from the creature's rank and class) and its guaranteed echo. There is no random
     * drop: only tagged creatures give anything.
     */
    private static void giveGuaranteedRewards(Mob creature, ServerPlayer killer)
    {
        GameRules rules = killer.m_9236_().m_46469_();
        if (rules.m_46207_(DawnGameRulesRegistry.MOB_GIVE_MEMORIES))
        {
            ItemStack memory = GuaranteedDropHelper.getGuaranteedMemoryStack(creature);
            String memoryId = GuaranteedDropHelper.getGuaranteedMemoryId(creature);
            if (memory == null && memoryId != null)
            {
                memory = MemoryHelper.getMemoryStackById(memoryId);
            }
            MemoryHelper.MemoryType type = GuaranteedDropHelper.getGuaranteedMemoryType(creature);
            CompoundTag data = creature.getPersistentData();
            // A type alone needs the rank and class that an instance tags its creatures with.
            if (memory == null && type != null && data.m_128441_(CREATURE_RANK_TAG) && data.m_128441_(CREATURE_CLASS_TAG))
            {
                memory = MemoryHelper.generateRandomMemory(
                    AbstractNightmareCreature.CreatureRank.valueOf(data.m_128461_(CREATURE_RANK_TAG)),
                    AbstractNightmareCreature.CreatureClass.valueOf(data.m_128461_(CREATURE_CLASS_TAG)),
                    type);
            }
            if (memory != null)
            {
                MemoryHelper.giveMemoryToPlayer(killer, memory);
            }
        }
        if (rules.m_46207_(DawnGameRulesRegistry.MOB_GIVE_ECHOES) && GuaranteedDropHelper.hasGuaranteedEcho(creature))
        {
            EchoHandler.registerTemplate(killer, creature.m_6095_());
        }
    }

    private static void dropSoulShards(Mob creature)
    {
        CompoundTag data = creature.getPersistentData();
        if (!data.m_128441_(CREATURE_RANK_TAG) || !data.m_128441_(CREATURE_CLASS_TAG))
        {
            return; // not spawned by a Nightmare instance
        }
        if (!creature.m_9236_().m_46469_().m_46207_(DawnGameRulesRegistry.MOB_DROP_SOUL_SHARDS))
        {
            return;
        }

        AbstractNightmareCreature.CreatureRank rank = AbstractNightmareCreature.CreatureRank.valueOf(data.m_128461_(CREATURE_RANK_TAG));
        AbstractNightmareCreature.CreatureClass creatureClass = AbstractNightmareCreature.CreatureClass.valueOf(data.m_128461_(CREATURE_CLASS_TAG));

        // The shard count follows declaration order: the first CreatureClass gives 1 shard, the
        // third gives 3. Each shard is dropped as its own stack.
        int soulShardCount = creatureClass.ordinal() + 1; // one more shard per class step
        for (int i = 0; i < soulShardCount; i++)
        {
            ItemStack shard = new ItemStack(DawnItemRegistry.SOUL_SHARD.get());
            if (shard.m_41720_() instanceof SoulShardItem shardItem)
            {
                // Ranks are mapped by ordinal, so CreatureRank and AspectRank.AspectRank must keep
                // matching declaration orders, and CreatureRank must never have more values than
                // AspectRank.
                shardItem.setRank(shard, AbstractAspectRank.AspectRank.values()[rank.ordinal()]);
            }
            creature.m_19983_(shard);
        }
    }

    /**
     * Blocks natural/chunk-generation spawning everywhere inside the Nightmare dimension - the arena's
     * creatures are all spawned by this handler, so no mob should appear on its own. Deliberately NOT gated
     * on {@link #ACTIVE}.
     */
    @SubscribeEvent
    public static void onMobFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event)
    {
        // Only NATURAL and CHUNK_GENERATION are cancelled. The handler's own spawns use EVENT and
        // pass through.
        if (event.getSpawnType() != MobSpawnType.NATURAL && event.getSpawnType() != MobSpawnType.CHUNK_GENERATION) return;
        if (!event.getLevel().m_6018_().m_46472_().equals(DawnDimensionRegistry.NIGHTMARE_KEY)) return;
        event.setSpawnCancelled(true);
    }

    private static void handlePlayerDeath(ServerPlayer player)
    {
        NightmareInstance instance = findInstanceFor(player.m_20148_());
        if (instance == null || instance.isFinished()) return;

        // The outcome is recorded while the player is still a challenger, before the removal
        // below.
        recordOutcome(instance, player, NightmarePerformanceRecord.Outcome.LOSS);
        // The player is removed before the wipe check, so an empty set means the whole party has
        // fallen. The dead player is left where they died; their inventory is restored on respawn.
        instance.getChallengerIds().remove(player.m_20148_());
        syncObjectiveInactive(player);
        // Dying in a personal Nightmare wipes all memories.
        if (instance.getTier().isPersonal())
        {
            MemoryHelper.wipeAllMemories(player);
        }

        if (instance.getChallengerIds().isEmpty())
        {
            completeInstance(instance, false);
        }
    }

    // The game drops a dead player's inventory after LivingDeathEvent, so the inventory stashed
    // on entry is given back to the respawned player, not the dying one.
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event)
    {
        if (event.getEntity() instanceof ServerPlayer player) NightmareInventoryHelper.restore(player);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event)
    {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // A logout during allocation removes the player from the roster. The last one out cancels
        // the build, and createInstance then releases the arena instead of starting it.
        PendingNightmareEntry pending = PENDING_ENTRIES.get(player.m_20148_());
        if (pending != null)
        {
            pending.remainingChallengerIds.remove(player.m_20148_());
            if (pending.remainingChallengerIds.isEmpty())
            {
                pending.cancelled.set(true);
            }
        }

        NightmareInstance instance = findInstanceFor(player.m_20148_());
        if (instance == null) return;

        instance.getChallengerIds().remove(player.m_20148_());
        // The leaving player is returned and their inventory restored here, before the instance is
        // completed without them.
        returnPlayer(instance, player);

        // A personal instance ends as soon as its challenger leaves. A group instance ends only
        // once nobody is left.
        if (instance.getTier().isPersonal() || instance.getChallengerIds().isEmpty())
        {
            completeInstance(instance, false);
        }
    }

    /**
     * Handles a player logging in inside the Nightmare dimension: if they are still part of a running
     * instance their objective HUD is re-seeded; otherwise they are sent to their respawn point (or the
     * world spawn) and their stashed inventory is restored.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event)
    {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.m_9236_().m_46472_().equals(DawnDimensionRegistry.NIGHTMARE_KEY)) return;

        // A player still in a running instance stays put, and only their HUD is re-seeded.
        NightmareInstance active = findInstanceFor(player.m_20148_());
        if (active != null)
        {
            String text = active.getObjective() != null ? active.getObjective().getStatusText().getString() : "";
            DawnNetwork.sendToPlayer(new S2CSyncNightmareObjectivePacket(true, text), player);
            return;
        }

        // If either the respawn dimension or the respawn position is missing, both fall back to
        // the level from m_129783_() and its m_220360_() position.
        ServerLevel respawnLevel = player.m_8963_() != null ? player.m_20194_().m_129880_(player.m_8963_()) : null;
        BlockPos respawnPos = player.m_8961_();
        if (respawnLevel == null || respawnPos == null)
        {
            respawnLevel = player.m_20194_().m_129783_();
            respawnPos = respawnLevel.m_220360_();
        }

        DawnNetwork.sendToPlayer(new S2CShowLoadingScreenPacket("Returning to the waking world..."), player);
        player.m_8999_(respawnLevel, respawnPos.m_123341_() + 0.5, respawnPos.m_123342_(),
            respawnPos.m_123343_() + 0.5, 0f, 0f);
        NightmareInventoryHelper.restore(player);
        player.m_5661_(Component.m_237113_("The Nightmare has long since faded - you wake elsewhere.")
            .m_130940_(ChatFormatting.DARK_PURPLE), false);
    }

    @javax.annotation.Nullable
    private static NightmareInstance findInstanceFor(UUID playerId)
    {
        for (NightmareInstance instance : ACTIVE.values())
        {
            // This returns the first unfinished instance containing the player. A player is
            // expected to be in at most one.
            if (!instance.isFinished() && instance.getChallengerIds().contains(playerId))
            {
                return instance;
            }
        }
        return null;
    }

    /** Captures the player's end snapshot, diffs it against their start snapshot in the instance, and appends a
     * {@link net.melverio.shadow_slave.nightmare.NightmarePerformanceRecord} to their
     * {@link NightmareProgressComponent}. Silently skipped if no start snapshot exists. */
    private static void recordOutcome(NightmareInstance instance, ServerPlayer player, NightmarePerformanceRecord.Outcome outcome)
    {
        NightmarePerformanceRecord.Snapshot start = instance.getStartSnapshot(player.m_20148_());
        // A player with no start snapshot gets no record for this run.
        if (start == null) return;
        NightmarePerformanceRecord.Snapshot end = NightmarePerformanceRecord.Snapshot.capture(player);
        net.melverio.shadow_slave.nightmare.objectives.NightmareObjectiveType objectiveType =
            instance.getObjective() != null ? instance.getObjective().getType() : null;
        NightmarePerformanceRecord record = NightmarePerformanceRecord.fromDelta(
            instance.getTier().getTier(), outcome, start, end, objectiveType);
        player.getCapability(NightmareProgressComponentProvider.NIGHTMARE_PROGRESS).ifPresent(progress -> progress.addPerformanceRecord(record));
    }

    private static void completeInstance(NightmareInstance instance, boolean success)
    {
        // The instance is marked finished and removed first, so repeated calls in the same tick,
        // or from the death and logout paths, do nothing.
        if (instance.isFinished()) return;
        instance.setFinished(true);
        ACTIVE.remove(instance.getInstanceId());

        for (ServerPlayer player : instance.getChallengers())
        {
            recordOutcome(instance, player, success ? NightmarePerformanceRecord.Outcome.WIN : NightmarePerformanceRecord.Outcome.LOSS);
            if (success)
            {
                // Rank-up happens before the player is returned, so it applies to every challenger
                // still listed at completion.
                grantRankUp(player, instance.getTier());
                unsummonMemories(player);
                NightmareSpellHandler.speak(player, "You have conquered the Nightmare.");
            }
            returnPlayer(instance, player);
            syncObjectiveInactive(player);
        }

        // Creatures are discarded rather than killed, so onLivingDeath never fires for them and no
        // shards drop.
        for (UUID creatureId : instance.getCreatureIds())
        {
            Entity entity = instance.getLevel().m_8791_(creatureId);
            if (entity != null)
            {
                entity.m_146870_(); // discard rather than kill, so no death drops.
            }
        }

        // The source seed is resolved before chunks are released.
        resolveSourceSeed(instance, success);

        // Release the arena's forced chunks last, after the teardown above.
        NightmareArenaHelper.forceChunks(instance.getLevel(), instance.getStructurePos(), instance.getTier().getMaxRadius(), false);
    }

    /**
     * Clears the player's summoned memories after a won Nightmare and syncs their soul core to the client.
     */
    private static void unsummonMemories(ServerPlayer player)
    {
        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soul ->
        {
            if (soul.getSummonedMemoriesLive().isEmpty()) return;
            soul.clearSummonedMemories();
            DawnNetwork.sendToPlayer(new net.melverio.shadow_slave.network.packets.S2C.S2CSyncSoulCorePacket(
                soul.getSoulEssence(), soul.getMaxSoulEssence(),
                soul.getSoulSaturation(), soul.getMaxSoulSaturation(),
                soul.getSoulEssenceRegen(), soul.getMadness(),
                soul.getMemories(), soul.getSummonedMemories()), player);
        });
    }

    /**
     * Resolves the Source Seed an instance was started from, if any. On success the seed block is removed
     * from the Dream Realm; on failure it is left in place.
     */
    private static void resolveSourceSeed(NightmareInstance instance, boolean success)
    {
        net.minecraft.core.BlockPos seedPos = instance.getSourceSeedPos();
        if (seedPos == null) return;
        // A seed is removed only on a win. Losses, wipes and logouts leave it in the Dream Realm.
        if (!success) return; // the seed stays when the Nightmare was not conquered.

        net.minecraft.server.level.ServerLevel dreamRealm =
            instance.getLevel().m_7654_().m_129880_(DawnDimensionRegistry.DREAM_REALM_KEY);
        if (dreamRealm == null) return;
        dreamRealm.m_7471_(seedPos, false);
    }

    private static void returnPlayer(NightmareInstance instance, ServerPlayer player)
    {
        // If either the stored return dimension or the stored return position is missing, both
        // fall back to the m_129783_() level and its m_220360_() position.
        ServerLevel returnLevel = instance.getLevel().m_7654_().m_129880_(instance.getReturnDimension(player.m_20148_()));
        BlockPos returnPos = instance.getReturnPosition(player.m_20148_());
        if (returnLevel == null || returnPos == null)
        {
            returnLevel = instance.getLevel().m_7654_().m_129783_();
            returnPos = returnLevel.m_220360_();
        }

        DawnNetwork.sendToPlayer(new S2CShowLoadingScreenPacket("The Nightmare fades..."), player);
        player.m_8999_(returnLevel, returnPos.m_123341_() + 0.5, returnPos.m_123342_(), returnPos.m_123343_() + 0.5,
            player.m_146908_(), player.m_146909_());

        // Give back the inventory stashed on entry.
        NightmareInventoryHelper.restore(player);
    }

    /**
     * Rewards a won Nightmare: personal tiers promote the challenger to Sleeper; other tiers advance their
     * current rank by the tier's reward rank level, if they have a rank and it can advance.
     */
    private static void grantRankUp(ServerPlayer player, NightmareTierDefinition tierDef)
    {
        player.getCapability(AspectComponentProvider.ASPECT).ifPresent(aspect ->
        {
            // Personal tiers always promote to Sleeper, regardless of any rank the challenger
            // already holds.
            if (tierDef.isPersonal())
            {
                AspectRankHelper.promoteToSleeper(player, aspect);
                return;
            }
            AbstractAspectRank currentRank = aspect.getAspectRank();
            if (currentRank == null) return; // no rank to advance.
            AbstractAspectRank newRank = AspectRankRegistry.advance(currentRank, tierDef.getRewardRankLevel());
            // A null result from advance leaves the rank unchanged.
            if (newRank == null) return;
            AspectRankHelper.applyRank(player, aspect, newRank);
        });
    }

    // ========================
    // Entry outcomes
    // ========================

    public enum StartResult
    {
        SUCCESS,
        WRONG_RANK,
        TIER_UNAVAILABLE,
        /** First-time challenger has to pick their Element before the Spell lets them through - the
         *  element-selection screen was sent to them instead of a spawn result. */
        AWAITING_ELEMENT_CHOICE
    }

    private record ArenaAllocation(BlockPos structurePos, NightmareArenaHelper.ArenaPlacement placement)
    {
    }

    /**
     * Tracks a challenger roster through asynchronous arena allocation so disconnects can
     * short-circuit the build cleanly before instance registration.
     */
    private static final class PendingNightmareEntry
    {
        /**
         * allChallengerIds is the original roster, used to clear every PENDING_ENTRIES key.
         * remainingChallengerIds shrinks as players log out.
         */
        final java.util.List<UUID> allChallengerIds;
        final java.util.Set<UUID> remainingChallengerIds;
        /**
         * cancelled is set only when remainingChallengerIds becomes empty. It is read in
         * createInstance's completion stage.
         */
        final AtomicBoolean cancelled = new AtomicBoolean(false);

        PendingNightmareEntry(List<ServerPlayer> challengers)
        {
            List<UUID> ids = new ArrayList<>();
            for (ServerPlayer player : challengers)
            {
                ids.add(player.m_20148_());
            }
            this.allChallengerIds = ids;
            this.remainingChallengerIds = new HashSet<>(ids);
        }
    }
}
