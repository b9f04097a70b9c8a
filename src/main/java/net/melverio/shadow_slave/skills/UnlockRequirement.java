/*
 * Holds the conditions for unlocking a skill node or mode in final fields: an optional mode id
 * with a mastery threshold, optional soul and aspect ranks, and a list of required node ids. The
 * shorter constructors and the static factories all pass through to the five-argument constructor,
 * filling unused parts with null, 0 or an empty list.
 */
package net.melverio.shadow_slave.skills;

import java.util.List;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;

/**
 * Describes a requirement for unlocking a {@link SkillNode} or {@link SkillMode}:
 * a mastery threshold on a mode, a soul rank, an aspect rank, and/or required nodes.
 */
public final class UnlockRequirement
{
  /**
   * Null whenever the requirement comes from one of the static factories, which also set
   * requiredMastery to 0.
   */
  private final String requiredModeId;
  private final float requiredMastery;
  @Nullable
  private final AbstractAspectRank.SoulRank requiredSoulRank;
  @Nullable
  private final AbstractAspectRank.AspectRank requiredAspectRank;
  private final List<String> requiredNodeIds;

  public UnlockRequirement(String requiredModeId, float requiredMastery, @Nullable AbstractAspectRank.SoulRank requiredSoulRank)
  {
    // Leaves the aspect rank unset and requires no nodes.
    this(requiredModeId, requiredMastery, requiredSoulRank, null, List.of());
  }

  public UnlockRequirement(String requiredModeId, float requiredMastery, @Nullable AbstractAspectRank.SoulRank requiredSoulRank, List<String> requiredNodeIds)
  {
    this(requiredModeId, requiredMastery, requiredSoulRank, null, requiredNodeIds);
  }

  public UnlockRequirement(String requiredModeId, float requiredMastery, @Nullable AbstractAspectRank.SoulRank requiredSoulRank, @Nullable AbstractAspectRank.AspectRank requiredAspectRank, List<String> requiredNodeIds)
  {
    this.requiredModeId = requiredModeId;
    this.requiredMastery = requiredMastery;
    this.requiredSoulRank = requiredSoulRank;
    this.requiredAspectRank = requiredAspectRank;
    // A null list becomes empty. Otherwise List.copyOf takes an unmodifiable copy, so later edits
    // to the caller's list do not reach this object, and a null element throws
    // NullPointerException.
    this.requiredNodeIds = requiredNodeIds != null ? List.copyOf(requiredNodeIds) : List.of();
  }

  public static UnlockRequirement soulRankOnly(AbstractAspectRank.SoulRank requiredSoulRank)
  { return new UnlockRequirement(null, 0f, requiredSoulRank); }

  public static UnlockRequirement aspectRankOnly(AbstractAspectRank.AspectRank requiredAspectRank)
  { return new UnlockRequirement(null, 0f, null, requiredAspectRank, List.of()); }

  /**
   * Called with no arguments, this yields a requirement whose node list is empty.
   */
  public static UnlockRequirement abilities(String... requiredNodeIds)
  { return new UnlockRequirement(null, 0f, null, List.of(requiredNodeIds)); }

  public String getRequiredModeId()
  { return this.requiredModeId; }

  public float getRequiredMastery()
  { return this.requiredMastery; }

  @Nullable
  public AbstractAspectRank.SoulRank getRequiredSoulRank()
  { return this.requiredSoulRank; }

  @Nullable
  public AbstractAspectRank.AspectRank getRequiredAspectRank()
  { return this.requiredAspectRank; }

  public List<String> getRequiredNodeIds()
  { return this.requiredNodeIds; }
}
