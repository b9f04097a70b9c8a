// Stand-in of the host's API for this mod.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

/** The counted value of each statistic; a statistic never counted is 0. */
public class StatsCounter {
    private final Map<Stat<?>, Integer> stats = new HashMap<>();

    public int m_13015_(Stat<?> stat) {
        return stats.getOrDefault(stat, 0);
    }
}
