package net.melverio.shadow_slave.nightmare;

import java.util.List;

import net.melverio.shadow_slave.nightmare.objectives.NightmareObjectiveType;

/**
 * Immutable data definition for a Nightmare tier: bounds, objective pool,
 * and the clear reward.
 */
public class NightmareTierDefinition {

    private final int tier;

    /**
     * Rank level required for this tier.
     */
    private final int prerequisiteRankLevel;

    /**
     * Rank level granted upon successful clearance.
     */
    private final int rewardRankLevel;

    /**
     * Pool of objective types eligible for this tier.
     */
    private final List<NightmareObjectiveType> objectivePool;

    private final int minRadius;
    private final int maxRadius;

    private final boolean personal;

    // How many ticks a nightmare seed takes to grow.
    private final int seedGrowthTicks;

    /**
     * All values are stored as given, with no checks. The objective pool is kept by reference, so
     * later changes to the passed list show through getObjectivePool.
     */
    public NightmareTierDefinition(int tier,
                                   int prerequisiteRankLevel,
                                   int rewardRankLevel,
                                   List<NightmareObjectiveType> objectivePool,
                                   int minRadius,
                                   int maxRadius,
                                   boolean personal,
                                   int seedGrowthTicks) {
        this.tier = tier;
        this.prerequisiteRankLevel = prerequisiteRankLevel;
        this.rewardRankLevel = rewardRankLevel;
        this.objectivePool = objectivePool;
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.personal = personal;
        this.seedGrowthTicks = seedGrowthTicks;
    }

    public int getTier() { return tier; }
    public int getPrerequisiteRankLevel() { return prerequisiteRankLevel; }
    public int getRewardRankLevel() { return rewardRankLevel; }
    public List<NightmareObjectiveType> getObjectivePool() { return objectivePool; }
    public int getMinRadius() { return minRadius; }
    public int getMaxRadius() { return maxRadius; }
    public boolean isPersonal() { return personal; }
    public int getSeedGrowthTicks() { return seedGrowthTicks; }
}
