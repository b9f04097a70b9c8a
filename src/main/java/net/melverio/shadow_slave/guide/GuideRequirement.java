/*
 * Unlock condition for a guide node: one attribute id, an attribute id plus the chain it belongs
 * to, or an aspect element. Each static factory sets only its matching fields and leaves the
 * others null.
 */
package net.melverio.shadow_slave.guide;

import java.util.List;

import net.melverio.shadow_slave.aspects.Element;
import net.minecraft.resources.ResourceLocation;

public class GuideRequirement {

  private final ResourceLocation requiredAttribute;
  private final List<ResourceLocation> attributeChain;
  private final Element requiredAspect;

  private GuideRequirement(ResourceLocation requiredAttribute, List<ResourceLocation> attributeChain, Element requiredAspect) {
    this.requiredAttribute = requiredAttribute;
    this.attributeChain = attributeChain;
    this.requiredAspect = requiredAspect;
  }

  public static GuideRequirement attribute(ResourceLocation attributeId) {
    return new GuideRequirement(attributeId, null, null);
  }

  public static GuideRequirement attributeChainLink(List<ResourceLocation> chain, int index) {
    // Picks the link by position and keeps the whole chain, e.g. the divinity chain with index 2
    // gives its third entry; an index outside the list makes List.get throw
    // IndexOutOfBoundsException.
    return new GuideRequirement(chain.get(index), chain, null);
  }

  public static GuideRequirement aspect(Element element) {
    return new GuideRequirement(null, null, element);
  }

  public ResourceLocation getRequiredAttribute() { return requiredAttribute; }
  public List<ResourceLocation> getAttributeChain() { return attributeChain; }
  public Element getRequiredAspect() { return requiredAspect; }
}
