/*
 * Describes how one nightmare wave is made up: a creature count range, the ranks and classes that
 * may appear, bounds on the share of ranged creatures, and entity types to exclude. The
 * constructor rejects ranged bounds outside 0 to 1, or a minimum above the maximum. The count
 * range and the pools are stored unchecked.
 */
package net.melverio.shadow_slave.nightmare;

import java.util.List;
import java.util.Set;

import net.melverio.shadow_slave.entities.AbstractNightmareCreature;
import net.minecraft.world.entity.EntityType;

/**
 * Composition of a single nightmare wave.
 *
 * - rank pool defines eligible creature ranks for the wave.
 * - class pool defines eligible creature classes for the wave.
 * - ranged percent bounds define how many selected creatures must be ranged.
 */
public class WaveDefinition {

    private final int minCreatures;
    private final int maxCreatures;

    private final List<AbstractNightmareCreature.CreatureRank> rankPool;
    private final List<AbstractNightmareCreature.CreatureClass> classPool;

    private final double minRangedPercent;
    private final double maxRangedPercent;

    private final Set<EntityType<?>> entityBlacklist;

    public WaveDefinition(
            int minCreatures,
            int maxCreatures,
            List<AbstractNightmareCreature.CreatureRank> rankPool,
            List<AbstractNightmareCreature.CreatureClass> classPool
    ) {
        // This shorter form allows any ranged share from 0 to 1 and excludes no entity types,
        // using an immutable empty set.
        this(minCreatures, maxCreatures, rankPool, classPool, 0.0, 1.0, Set.of());
    }

    public WaveDefinition(
            int minCreatures,
            int maxCreatures,
            List<AbstractNightmareCreature.CreatureRank> rankPool,
            List<AbstractNightmareCreature.CreatureClass> classPool,
            double minRangedPercent,
            double maxRangedPercent,
            Set<EntityType<?>> entityBlacklist
    ) {
        // The bounds are fractions, so 0.25 means a quarter and 25 would throw here. Both ends are
        // inclusive, so 0.0 and 1.0 pass.
        if (minRangedPercent < 0.0 || minRangedPercent > 1.0 || maxRangedPercent < 0.0 || maxRangedPercent > 1.0) {
            throw new IllegalArgumentException("ranged percent bounds must be within [0,1]");
        }
        // Equal bounds are allowed and pin the ranged share to a single value, for example 0.5 and
        // 0.5.
        if (minRangedPercent > maxRangedPercent) {
            throw new IllegalArgumentException("minRangedPercent must not exceed maxRangedPercent");
        }
        // minCreatures is not checked against maxCreatures, and the lists and set are kept as
        // passed, without copying.
        this.minCreatures = minCreatures;
        this.maxCreatures = maxCreatures;
        this.rankPool = rankPool;
        this.classPool = classPool;
        this.minRangedPercent = minRangedPercent;
        this.maxRangedPercent = maxRangedPercent;
        this.entityBlacklist = entityBlacklist;
    }

    public int getMinCreatures() { return minCreatures; }
    public int getMaxCreatures() { return maxCreatures; }
    public List<AbstractNightmareCreature.CreatureRank> getRankPool() { return rankPool; }
    public List<AbstractNightmareCreature.CreatureClass> getClassPool() { return classPool; }
    public double getMinRangedPercent() { return minRangedPercent; }
    public double getMaxRangedPercent() { return maxRangedPercent; }
    public Set<EntityType<?>> getEntityBlacklist() { return entityBlacklist; }
}
