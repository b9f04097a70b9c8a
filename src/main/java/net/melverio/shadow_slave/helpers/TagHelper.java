/*
 * Holds the public NBT key strings for item tags, grouped by item, so every reader and writer
 * refers to one shared constant rather than repeating the literal.
 */
package net.melverio.shadow_slave.helpers;

public class TagHelper {

    //AspectRune
    public static final String SOUL_SHARD_RANK_TAG = "Rank";

    //Rider Dnas
    public static final String EXTRA_DURABILITY_TAG = "extra_durability";

    //Soul Composite Energy Chip
    public static final String IMPLANTED_RANK_TAG = "ImplantedSoulShardRank";
    public static final String IMPLANTED_COUNT_TAG = "ImplantedSoulShards";


}
