package net.melverio.shadow_slave.helpers;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;

/**
 * Single source of truth for Soul Core damage bonus calculation.
 *
 * Formula:
 *   bonus = BASE_BONUS × GROWTH_PER_IMPLANT^(N-1) × rankWeight
 *
 * rankWeight is the AspectRank ordinal of the implanted shard's rank plus one.
 */
public final class SoulCoreBonusHelper {

    private SoulCoreBonusHelper() {}

    /**
     * Per-implant growth factor.
     * Shard 1 → ×1 · Shard 2 → ×1.35 · Shard 3 → ×1.8225 · Shard K → ×1.35^(K-1)
     */
    private static final float GROWTH_PER_IMPLANT = 1.35F;

    /** Base contribution of Shard 1 at rank weight 1, as a fraction (0.05 = 5 %). */
    private static final float BASE_BONUS = 0.05F;

    /**
     * Computes the total damage bonus across all implanted shards.
     *
     * @param rankWeight weight of the shard's rank (AspectRank ordinal + 1),
     *                   see {@link #rankWeight(String)}.
     * @param count      total number of implanted shards.
     * @return damage bonus as a fraction (e.g. 0.05 = +5 %)
     */
    public static float computeBonus(int rankWeight, int count) {
        // A count of 0 or 1 both use exponent 0, so a count of 0 still gives BASE_BONUS ×
        // rankWeight. Example: rankWeight 3, count 2 → 0.05 × 1.35 × 3 = 0.2025 (+20.25 %).
        return BASE_BONUS
                * (float) Math.pow(GROWTH_PER_IMPLANT, Math.max(0, count - 1))
                * rankWeight;
    }

    /**
     * Converts a shard's stored {@code Rank} string to its bonus weight.
     *
     * @param rankTag   the value of the {@code Rank} NBT string
     * @return          ordinal + 1, or {@link #UNRANKED_WEIGHT} if the string
     *                  is unrecognised
     */
    public static int rankWeight(String rankTag) {
        // valueOf is case-sensitive and only IllegalArgumentException is caught, so a null tag
        // throws NullPointerException. Unknown tags weigh 1, the same as the first AspectRank.
        try {
            return AbstractAspectRank.AspectRank.valueOf(rankTag).ordinal() + 1;
        } catch (IllegalArgumentException e) {
            return UNRANKED_WEIGHT;
        }
    }

    /** Rank weight used when the {@code Rank} tag is not a known rank. */
    public static final int UNRANKED_WEIGHT = 1;
}
