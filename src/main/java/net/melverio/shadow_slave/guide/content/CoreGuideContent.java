/*
 * Registers the nine core guide nodes that form the root of the guide tree. "core.spawn" has no
 * parent, and each other core node names one earlier-registered core node as its parent. None of
 * them sets a requirement, so each one's requirement stays null.
 */
package net.melverio.shadow_slave.guide.content;

import java.util.function.Consumer;

import net.melverio.shadow_slave.guide.GuideNode;
import net.melverio.shadow_slave.guide.GuideNodeType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class CoreGuideContent {

  private CoreGuideContent() {}

  public static void register(Consumer<GuideNode> register) {
    // The only node without a parent() call, so it is the single root and its parent list is
    // empty.
    register.accept(GuideNode.builder("core.spawn", GuideNodeType.CORE)
        .icon(new ItemStack(Items.f_42276_)).build());

    register.accept(GuideNode.builder("core.soul_core", GuideNodeType.CORE)
        .icon(new ItemStack(Items.f_42686_)).parent("core.spawn").build());

    register.accept(GuideNode.builder("core.soul_rank", GuideNodeType.CORE)
        .icon(new ItemStack(Items.f_151049_)).parent("core.soul_core").build());

    // AspectGuideContent uses this id as the parent of every sleeper tier, and true_name and
    // ability_web branch from it here.
    register.accept(GuideNode.builder("core.aspects", GuideNodeType.CORE)
        .icon(new ItemStack(Items.f_42690_)).parent("core.soul_rank").build());

    register.accept(GuideNode.builder("core.true_name", GuideNodeType.CORE)
        .icon(new ItemStack(Items.f_42656_)).parent("core.aspects").build());

    register.accept(GuideNode.builder("core.ability_web", GuideNodeType.CORE)
        .icon(new ItemStack(Items.f_42517_)).parent("core.aspects").build());

    register.accept(GuideNode.builder("core.loadouts", GuideNodeType.CORE)
        .icon(new ItemStack(Items.f_42740_)).parent("core.ability_web").build());

    // Branches straight from spawn; AttributeGuideContent attaches its chain heads and standalone
    // attributes to this id.
    register.accept(GuideNode.builder("core.attributes", GuideNodeType.CORE)
        .icon(new ItemStack(Items.f_151059_)).parent("core.spawn").build());

    register.accept(GuideNode.builder("core.runes", GuideNodeType.CORE)
        .icon(new ItemStack(Items.f_42545_)).parent("core.spawn").build());
  }
}
