/*
 * Registers three tiered guide nodes for each of five aspects, each hanging under the core
 * "core.aspects" node and gated on that aspect's element.
 */
package net.melverio.shadow_slave.guide.content;

import java.util.function.Consumer;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.guide.GuideNode;
import net.melverio.shadow_slave.guide.GuideNodeType;
import net.melverio.shadow_slave.guide.GuideRequirement;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class AspectGuideContent {

  private AspectGuideContent() {}

  public static void register(Consumer<GuideNode> register) {
    registerAspect(register, "shadowed_soul", Element.SHADOW, new ItemStack(Items.f_41951_));
    registerAspect(register, "light_bringer", Element.LIGHT, new ItemStack(Items.f_42054_));
    registerAspect(register, "spell_smith", Element.RUNE, new ItemStack(Items.f_42100_));
    registerAspect(register, "dragon_slayer", Element.DRAGON, new ItemStack(Items.f_42683_));
    registerAspect(register, "soul_reaper", Element.SOUL, new ItemStack(Items.f_42419_));
  }

  private static void registerAspect(Consumer<GuideNode> register, String key, Element element, ItemStack icon) {
    // The three tiers of an aspect share one requirement object and one icon stack.
    GuideRequirement req = GuideRequirement.aspect(element);
    // Ids follow "aspect.<key>.<tier>", e.g. key "soul_reaper" gives "aspect.soul_reaper.sleeper".
    String tierSleeper = "aspect." + key + ".sleeper";
    String tierAwakened = "aspect." + key + ".awakened";
    String tierAscended = "aspect." + key + ".ascended";

    // The first tier attaches to the core aspects node registered by CoreGuideContent.
    register.accept(GuideNode.builder(tierSleeper, GuideNodeType.ASPECT)
        .icon(icon).parent("core.aspects").requires(req).build());

    // Each tier names the previous tier's id as its parent, giving the line sleeper, awakened,
    // ascended.
    register.accept(GuideNode.builder(tierAwakened, GuideNodeType.ASPECT)
        .icon(icon).parent(tierSleeper).requires(req).build());

    register.accept(GuideNode.builder(tierAscended, GuideNodeType.ASPECT)
        .icon(icon).parent(tierAwakened).requires(req).build());
  }
}
