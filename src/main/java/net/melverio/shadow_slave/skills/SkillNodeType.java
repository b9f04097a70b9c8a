package net.melverio.shadow_slave.skills;

/**
 * Category of a {@link SkillNode}.
 */
public enum SkillNodeType
{
  /**
   * Reordering these constants changes their ordinal() values and their compareTo order.
   */
  ASPECT_ABILITY,

  ASCENSION_ABILITY,

  TECHNIQUE
}
