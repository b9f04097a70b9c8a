/*
 * Holds the live server-side state of one nightmare run: its tier, level, structure and seed
 * positions, the challengers, the creatures spawned for it, the current objective, and whether it
 * has finished. For each challenger, the constructor records the UUID, return dimension, return
 * position and a stat snapshot taken at the moment of creation. Later calls add creature ids, set
 * the objective, and flip the finished flag. getChallengers resolves the stored UUIDs to player
 * objects on every call and skips any that cannot be found.
 */
package net.melverio.shadow_slave.nightmare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.melverio.shadow_slave.nightmare.objectives.NightmareObjective;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Runtime state for a single active nightmare encounter.
 */
public class NightmareInstance {

    /**
     * A fresh random id is generated per instance, so two runs of the same tier at the same spot
     * still get distinct ids.
     */
    private final UUID instanceId;
    private final NightmareTierDefinition tier;
    private final ServerLevel level;
    private final BlockPos structurePos;
    private final List<UUID> challengerIds = new ArrayList<>();
    /**
     * returnDimensions, returnPositions and startSnapshots are keyed by the challenger UUIDs
     * filled in by the constructor. Their getters return null for any other id.
     */
    private final Map<UUID, ResourceKey<Level>> returnDimensions = new HashMap<>();
    private final Map<UUID, BlockPos> returnPositions = new HashMap<>();
    private final Map<UUID, NightmarePerformanceRecord.Snapshot> startSnapshots = new HashMap<>();
    private final Set<UUID> creatureIds = new HashSet<>();
    private final BlockPos sourceSeedPos;
    private NightmareObjective objective;
    private boolean finished = false;
    private String lastSyncedObjectiveText;

    public NightmareInstance(NightmareTierDefinition tier,
                             ServerLevel level,
                             BlockPos structurePos,
                             List<ServerPlayer> challengers,
                             BlockPos sourceSeedPos) {
        this.instanceId = UUID.randomUUID();
        this.tier = tier;
        this.level = level;
        this.structurePos = structurePos;
        this.sourceSeedPos = sourceSeedPos;

        for (ServerPlayer player : challengers) {
            // A player passed twice appears twice in challengerIds, while each map keeps one entry
            // per UUID.
            this.challengerIds.add(player.m_20148_());
            this.returnDimensions.put(player.m_20148_(), player.m_9236_().m_46472_());
            this.returnPositions.put(player.m_20148_(), player.m_20183_());
            // The starting stats are captured here so that NightmarePerformanceRecord.fromDelta
            // can later subtract them from a snapshot taken at the end.
            this.startSnapshots.put(player.m_20148_(),
                    NightmarePerformanceRecord.Snapshot.capture(player));
        }
    }

    public UUID getInstanceId() { return instanceId; }
    public NightmareTierDefinition getTier() { return tier; }
    public ServerLevel getLevel() { return level; }
    public BlockPos getStructurePos() { return structurePos; }
    public BlockPos getSourceSeedPos() { return sourceSeedPos; }
    /**
     * Returns the internal list itself, so changes made by callers change this instance's
     * challengers.
     */
    public List<UUID> getChallengerIds() { return challengerIds; }
    public List<ServerPlayer> getChallengers() {
        List<ServerPlayer> result = new ArrayList<>();
        for (UUID id : challengerIds) {
            // Ids whose lookup returns null are skipped, so the result can be shorter than
            // getChallengerIds.
            ServerPlayer p = level.m_7654_().m_6846_().m_11259_(id);
            if (p != null) result.add(p);
        }
        return result;
    }

    public ResourceKey<Level> getReturnDimension(UUID playerId) { return returnDimensions.get(playerId); }
    public BlockPos getReturnPosition(UUID playerId) { return returnPositions.get(playerId); }
    public NightmarePerformanceRecord.Snapshot getStartSnapshot(UUID playerId) { return startSnapshots.get(playerId); }

    /**
     * Because this is a set, adding the same creature id twice keeps one entry. The getter exposes
     * the live set.
     */
    public Set<UUID> getCreatureIds() { return creatureIds; }
    public void addCreature(UUID creatureId) { this.creatureIds.add(creatureId); }

    public NightmareObjective getObjective() { return objective; }
    public void setObjective(NightmareObjective objective) { this.objective = objective; }

    public boolean isFinished() { return finished; }
    public void setFinished(boolean finished) { this.finished = finished; }

    /**
     * Null until a caller stores a value.
     */
    public String getLastSyncedObjectiveText() { return lastSyncedObjectiveText; }
    public void setLastSyncedObjectiveText(String lastSyncedObjectiveText) {
        this.lastSyncedObjectiveText = lastSyncedObjectiveText;
    }
}
