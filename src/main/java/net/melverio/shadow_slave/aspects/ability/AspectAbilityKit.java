package net.melverio.shadow_slave.aspects.ability;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.melverio.shadow_slave.aspects.AbstractAspectRank.AspectRank;

/**
 * Registry entry for an aspect kit.
 *
 * <p>Maps each ability id to the rank level, rolled Aspect Rank and evolution
 * count it requires before it becomes eligible.</p>
 */
public final class AspectAbilityKit {

    private final String id;

    /**
     * Minimum rank level required for each ability.
     * Abilities with a value of zero are treated as starter abilities.
     */
    private final Map<String, Integer> minRankLevelByAbility;

    /**
     * Abilities absent from this map have no Aspect Rank gate. For those present, the rolled rank
     * must be the same or declared later in AspectRank, since the check compares ordinals.
     */
    private final Map<String, AspectRank> minAspectRankByAbility;

    /**
     * Minimum number of evolution steps reached before an ability can appear.
     * Absent keys mean no evolution requirement. Provides a secondary axis to
     * the rank-level gate.
     */
    private final Map<String, Integer> minEvolutionsByAbility;

    /**
     * Creates a kit gated only by rank level. An empty Aspect Rank map means no rank gate, and an
     * empty evolution map means no evolution gate.
     */
    public AspectAbilityKit(String id, Map<String, Integer> minRankLevelByAbility) {
        this(id, minRankLevelByAbility, Map.of());
    }

    public AspectAbilityKit(String id,
                            Map<String, Integer> minRankLevelByAbility,
                            Map<String, AspectRank> minAspectRankByAbility) {
        this(id, minRankLevelByAbility, minAspectRankByAbility, Map.of());
    }

    public AspectAbilityKit(String id,
                            Map<String, Integer> minRankLevelByAbility,
                            Map<String, AspectRank> minAspectRankByAbility,
                            Map<String, Integer> minEvolutionsByAbility) {
        // The maps are kept as passed, not copied. Eligibility always reflects their current
        // contents.
        this.id = id;
        this.minRankLevelByAbility = minRankLevelByAbility;
        this.minAspectRankByAbility = minAspectRankByAbility;
        this.minEvolutionsByAbility = minEvolutionsByAbility;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns every ability id included in this kit.
     */
    public List<String> getAllNodeIds() {
        // Returns a fresh list, so callers may modify it without touching the kit.
        return new ArrayList<>(minRankLevelByAbility.keySet());
    }

    /**
     * Returns ability ids eligible at the given rank level, ignoring Aspect Rank
     * and evolution requirements beyond their defaults.
     *
     * @param rankLevel      highest rank achievement level earned
     * @param alreadyGranted ability ids already held; these are excluded from eligibility
     */
    public List<String> getEligibleAbilities(int rankLevel, Set<String> alreadyGranted) {
        // With a null rolled rank and zero evolutions, any ability that has an Aspect Rank
        // requirement is excluded. So is any ability needing one or more evolutions.
        return getEligibleAbilities(rankLevel, null, 0, alreadyGranted);
    }

    /**
     * Rolled Aspect Rank-aware eligibility.
     *
     * @param rankLevel        highest rank achievement level earned
     * @param rolledAspectRank the rank assigned when the aspect was first received
     * @param alreadyGranted   ability ids already held; these are excluded
     */
    public List<String> getEligibleAbilities(int rankLevel,
                                             AspectRank rolledAspectRank,
                                             Set<String> alreadyGranted) {
        // The evolution count is zero here, so abilities needing at least one evolution are never
        // returned.
        return getEligibleAbilities(rankLevel, rolledAspectRank, 0, alreadyGranted);
    }

    /**
     * Full eligibility check including rank level, rolled aspect Rank, and
     * evolution count.
     *
     * @param rankLevel        highest rank achievement level earned
     * @param rolledAspectRank the rank assigned when the aspect was first received
     * @param evolutionCount   how many evolutions the component has completed
     * @param alreadyGranted   ability ids already held; these are excluded
     */
    public List<String> getEligibleAbilities(int rankLevel,
                                             AspectRank rolledAspectRank,
                                             int evolutionCount,
                                             Set<String> alreadyGranted) {
        List<String> eligible = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : minRankLevelByAbility.entrySet()) {
            String abilityId = entry.getKey();
            // The level gate is inclusive: an ability set to 2 is eligible at rankLevel 2.
            // alreadyGranted must be non-null, and a null level value would fail on unboxing.
            if (entry.getValue() <= rankLevel && !alreadyGranted.contains(abilityId)) {
                AspectRank requiredAspectRank = minAspectRankByAbility.get(abilityId);
                // A null rolled rank fails every rank gate. Ranks are compared by enum ordinal, so
                // reordering AspectRank changes which abilities qualify.
                if (requiredAspectRank != null
                        && (rolledAspectRank == null
                        || rolledAspectRank.ordinal() < requiredAspectRank.ordinal())) {
                    continue;
                }
                Integer requiredEvolutions = minEvolutionsByAbility.get(abilityId);
                // Inclusive: an ability needing 2 evolutions passes at evolutionCount 2.
                if (requiredEvolutions != null && evolutionCount < requiredEvolutions) {
                    continue;
                }
                eligible.add(abilityId);
            }
        }
        return eligible;
    }

    /**
     * Returns ability IDs whose minimum rank level is zero.
     */
    public List<String> getStarterAbilities() {
        List<String> starters = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : minRankLevelByAbility.entrySet()) {
            // Starters ignore the Aspect Rank and evolution gates and any already-granted set.
            if (entry.getValue() == 0) starters.add(entry.getKey());
        }
        return starters;
    }
}
