package net.melverio.shadow_slave.skills;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * A named ability slot in the skill definition registry.
 *
 * <p>Each node contains one or more {@link SkillMode}s; building a node without modes fails.
 *
 * <p>Nodes are placed at the grid position given by {@link #layoutX} / {@link #layoutY},
 * and carry their parent node IDs and {@link UnlockRequirement}s.
 */
public final class SkillNode
{
  private final String id;
  private final SkillNodeType type;
  private final ResourceLocation icon;
  private final List<String> parentNodeIds;
  private final List<UnlockRequirement> unlockRequirements;
  private final List<SkillMode> modes;
  private final int layoutX;
  private final int layoutY;

  private SkillNode(Builder builder)
  {
    this.id = builder.id;
    this.type = builder.type;
    this.icon = builder.icon;
    // Copies are taken, so later calls on the same builder do not change a node already built. The
    // getters return read-only lists.
    this.parentNodeIds = Collections.unmodifiableList(new ArrayList<>(builder.parentNodeIds));
    this.unlockRequirements = Collections.unmodifiableList(new ArrayList<>(builder.unlockRequirements));
    this.modes = Collections.unmodifiableList(new ArrayList<>(builder.modes));
    this.layoutX = builder.layoutX;
    this.layoutY = builder.layoutY;
  }

  public static Builder builder(String id, SkillNodeType type)
  { return new Builder(id, type); }

  public String getId()
  { return this.id; }

  public SkillNodeType getType()
  { return this.type; }

  public ResourceLocation getIcon()
  { return this.icon; }

  public List<String> getParentNodeIds()
  { return this.parentNodeIds; }

  public List<UnlockRequirement> getUnlockRequirements()
  { return this.unlockRequirements; }

  public List<SkillMode> getModes()
  { return this.modes; }

  public int getLayoutX()
  { return this.layoutX; }

  public int getLayoutY()
  { return this.layoutY; }

  /** Translation key for the display name, e.g. {@code "skill_node.flamewreath.name"}. */
  public String getNameTranslationKey()
  { return "skill_node." + this.id + ".name"; }

  /** Translation key for the lore text, e.g. {@code "skill_node.flamewreath.lore"}. */
  public String getLoreTranslationKey()
  { return "skill_node." + this.id + ".lore"; }

  /**
   * The builder can be built more than once; each node gets its own list copies.
   */
  public static final class Builder
  {
    private final String id;
    private final SkillNodeType type;
    private ResourceLocation icon;
    private final List<String> parentNodeIds = new ArrayList<>();
    private final List<UnlockRequirement> unlockRequirements = new ArrayList<>();
    private final List<SkillMode> modes = new ArrayList<>();
    private int layoutX = 0;
    private int layoutY = 0;

    private Builder(String id, SkillNodeType type)
    {
      this.id = id;
      this.type = type;
    }

    /**
     * Optional. If it is never called, getIcon returns null.
     */
    public Builder icon(ResourceLocation icon)
    {
      this.icon = icon;
      return this;
    }

    /** Adds a parent node ID. */
    public Builder parent(String parentNodeId)
    {
      // No duplicate or self-reference check; the IDs are not resolved against other nodes here.
      this.parentNodeIds.add(parentNodeId);
      return this;
    }

    public Builder requires(UnlockRequirement requirement)
    {
      this.unlockRequirements.add(requirement);
      return this;
    }

    public Builder mode(SkillMode mode)
    {
      this.modes.add(mode);
      return this;
    }

    /**
     * Both coordinates stay 0 if this is never called.
     */
    public Builder layout(int x, int y)
    {
      this.layoutX = x;
      this.layoutY = y;
      return this;
    }

    public SkillNode build()
    {
      // Every node must have at least one mode, so a missing mode fails at build time rather than
      // on later use.
      if (this.modes.isEmpty())
      {
        throw new IllegalStateException("SkillNode '" + this.id + "' has no modes");
      }
      return new SkillNode(this);
    }
  }
}
