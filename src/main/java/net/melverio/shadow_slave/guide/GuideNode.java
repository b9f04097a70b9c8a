/*
 * Immutable description of one guide entry: an id, a kind, an icon, the ids of its parent entries
 * and an optional unlock requirement. The content classes fill a fluent Builder and pass the built
 * node to a consumer, and parents are linked only by id string.
 */
package net.melverio.shadow_slave.guide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class GuideNode {

  private final String id;
  private final GuideNodeType type;
  private final ItemStack icon;
  private final List<String> parentNodeIds;
  private final GuideRequirement requirement;

  private GuideNode(Builder builder) {
    this.id = builder.id;
    this.type = builder.type;
    this.icon = builder.icon;
    // Read-only view backed by the builder's own list rather than a copy; an empty list marks a
    // root node.
    this.parentNodeIds = Collections.unmodifiableList(builder.parentNodeIds);
    this.requirement = builder.requirement;
  }

  public String getId() { return id; }
  public GuideNodeType getType() { return type; }
  public ItemStack getIcon() { return icon; }
  public List<String> getParentNodeIds() { return parentNodeIds; }
  /**
   * Null when the builder's requires() was never called, as for every core node.
   */
  public GuideRequirement getRequirement() { return requirement; }

  /**
   * Both keys come from the id, e.g. "core.spawn" gives "guide_node.core.spawn.name" and
   * "guide_node.core.spawn.lore".
   */
  public String getNameTranslationKey() { return "guide_node." + id + ".name"; }
  public String getLoreTranslationKey() { return "guide_node." + id + ".lore"; }

  public static Builder builder(String id, GuideNodeType type) {
    return new Builder(id, type);
  }

  public static class Builder {

    private final String id;
    private final GuideNodeType type;
    /**
     * Default icon taken from a static ItemStack field, kept when icon() is never called.
     */
    private ItemStack icon = ItemStack.f_41583_;
    private final List<String> parentNodeIds = new ArrayList<>();
    private GuideRequirement requirement;

    private Builder(String id, GuideNodeType type) {
      this.id = id;
      this.type = type;
    }

    public Builder icon(ItemStack icon) {
      this.icon = icon;
      return this;
    }

    /**
     * Appends, so repeated calls give a node several parents; duplicates are kept.
     */
    public Builder parent(String parentNodeId) {
      this.parentNodeIds.add(parentNodeId);
      return this;
    }

    public Builder requires(GuideRequirement requirement) {
      this.requirement = requirement;
      return this;
    }

    public GuideNode build() {
      return new GuideNode(this);
    }
  }
}
