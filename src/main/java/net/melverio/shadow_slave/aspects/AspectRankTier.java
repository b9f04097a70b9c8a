package net.melverio.shadow_slave.aspects;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * One tier in an Element's rank-progression table. Declares the Soul Rank,
 * the max Soul Essence pool, the Soul Essence regen rate, and the default
 * attributes of the tier.
 */
public final class AspectRankTier {

    private final AbstractAspectRank.SoulRank soulRank;
    private final double maxSoulEssence;
    private final double soulEssenceRegen;
    private final List<ResourceLocation> defaultAttributes;

    public AspectRankTier(
            AbstractAspectRank.SoulRank soulRank,
            double maxSoulEssence,
            double soulEssenceRegen,
            List<ResourceLocation> defaultAttributes
    ) {
        this.soulRank = soulRank;
        this.maxSoulEssence = maxSoulEssence;
        this.soulEssenceRegen = soulEssenceRegen;
        // A null list becomes an empty immutable list, so callers can iterate without a null
        // check. A non-null list is stored as given, not copied.
        this.defaultAttributes = defaultAttributes != null ? defaultAttributes : List.of();
    }

    public AbstractAspectRank.SoulRank getSoulRank() { return soulRank; }
    public double getMaxSoulEssence() { return maxSoulEssence; }
    public double getSoulEssenceRegen() { return soulEssenceRegen; }
    public List<ResourceLocation> getDefaultAttributes() { return defaultAttributes; }
}
