/*
 * Registers the attribute guide nodes: two chains whose links each point to the previous link, and
 * eighteen standalone attributes, with each chain head and each standalone node parented to the
 * core "core.attributes" node. Each node's requirement carries an attribute id from
 * AttributeRegistry. Chain links also carry the full chain list alongside their index-selected id.
 * All of these nodes share the ATTRIBUTE type.
 */
package net.melverio.shadow_slave.guide.content;

import java.util.List;
import java.util.function.Consumer;

import net.melverio.shadow_slave.guide.GuideNode;
import net.melverio.shadow_slave.guide.GuideNodeType;
import net.melverio.shadow_slave.guide.GuideRequirement;
import net.melverio.shadow_slave.registry.AttributeRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class AttributeGuideContent {

  private AttributeGuideContent() {}

  /**
   * Order of accept calls: the iron body chain first, each link before the link that names it as
   * parent, then the divinity chain, then the standalone nodes.
   */
  public static void register(Consumer<GuideNode> register) {

    // Iron Body chain
    var ironBodyChain = List.of(
        AttributeRegistry.LESSER_IRON_BODY,
        AttributeRegistry.GREATER_IRON_BODY,
        AttributeRegistry.COMPLETE_IRON_BODY);
    // Index 0 selects LESSER_IRON_BODY, so node ids and chain positions must stay in step;
    // reordering the list without changing these indices would attach the wrong attribute to each
    // node.
    register.accept(GuideNode.builder("attr.lesser_iron_body", GuideNodeType.ATTRIBUTE)
        .icon(new ItemStack(Items.f_42416_)).parent("core.attributes")
        .requires(GuideRequirement.attributeChainLink(ironBodyChain, 0)).build());
    // Parent is the previous link's node id, not core.attributes, so greater sits beneath lesser.
    register.accept(GuideNode.builder("attr.greater_iron_body", GuideNodeType.ATTRIBUTE)
        .icon(new ItemStack(Items.f_41913_)).parent("attr.lesser_iron_body")
        .requires(GuideRequirement.attributeChainLink(ironBodyChain, 1)).build());
    // Index 2 is the last valid position in this three-element chain; a higher index would throw
    // when the requirement is built.
    register.accept(GuideNode.builder("attr.complete_iron_body", GuideNodeType.ATTRIBUTE)
        .icon(new ItemStack(Items.f_42418_)).parent("attr.greater_iron_body")
        .requires(GuideRequirement.attributeChainLink(ironBodyChain, 2)).build());

    // Divinity chain
    var divinityChain = List.of(
        AttributeRegistry.MARK_OF_DIVINITY,
        AttributeRegistry.SPARK_OF_DIVINITY,
        AttributeRegistry.EMBER_OF_DIVINITY,
        AttributeRegistry.FLAME_OF_DIVINITY);
    // The divinity chain repeats the same pattern with four links, mark to flame, indices 0
    // through 3.
    register.accept(GuideNode.builder("attr.mark_of_divinity", GuideNodeType.ATTRIBUTE)
        .icon(new ItemStack(Items.f_42587_)).parent("core.attributes")
        .requires(GuideRequirement.attributeChainLink(divinityChain, 0)).build());
    register.accept(GuideNode.builder("attr.spark_of_divinity", GuideNodeType.ATTRIBUTE)
        .icon(new ItemStack(Items.f_42525_)).parent("attr.mark_of_divinity")
        .requires(GuideRequirement.attributeChainLink(divinityChain, 1)).build());
    register.accept(GuideNode.builder("attr.ember_of_divinity", GuideNodeType.ATTRIBUTE)
        .icon(new ItemStack(Items.f_42593_)).parent("attr.spark_of_divinity")
        .requires(GuideRequirement.attributeChainLink(divinityChain, 2)).build());
    // Last link, index 3; all four links pass the same chain list instance.
    register.accept(GuideNode.builder("attr.flame_of_divinity", GuideNodeType.ATTRIBUTE)
        .icon(new ItemStack(Items.f_42585_)).parent("attr.ember_of_divinity")
        .requires(GuideRequirement.attributeChainLink(divinityChain, 3)).build());

    // Individual attributes
    registerStandalone(register, "attr.battle_master", AttributeRegistry.BATTLE_MASTER, new ItemStack(Items.f_42383_));
    // Listing order here only sets the order in which nodes reach the consumer; none of these
    // nodes refers to another.
    registerStandalone(register, "attr.child_of_shadows", AttributeRegistry.CHILD_OF_SHADOWS, new ItemStack(Items.f_42532_));
    registerStandalone(register, "attr.gambling_addict", AttributeRegistry.GAMBLING_ADDICT, new ItemStack(Items.f_42648_));
    registerStandalone(register, "attr.aplasia", AttributeRegistry.APLASIA, new ItemStack(Items.f_42583_));
    registerStandalone(register, "attr.aquaphobia", AttributeRegistry.AQUAPHOBIA, new ItemStack(Items.f_42447_));
    registerStandalone(register, "attr.clumsy", AttributeRegistry.CLUMSY, new ItemStack(Items.f_42463_));
    registerStandalone(register, "attr.feather_light", AttributeRegistry.FEATHER_LIGHT, new ItemStack(Items.f_42402_));
    registerStandalone(register, "attr.insomnia", AttributeRegistry.INSOMNIA, new ItemStack(Items.f_42524_));
    registerStandalone(register, "attr.moody", AttributeRegistry.MOODY, new ItemStack(Items.f_42695_));
    registerStandalone(register, "attr.spasmodic", AttributeRegistry.SPASMODIC, new ItemStack(Items.f_42451_));
    registerStandalone(register, "attr.victim", AttributeRegistry.VICTIM, new ItemStack(Items.f_42109_));
    registerStandalone(register, "attr.sanguine", AttributeRegistry.SANGUINE, new ItemStack(Items.f_42542_));
    registerStandalone(register, "attr.weak_will", AttributeRegistry.WEAK_WILL, new ItemStack(Items.f_42586_));
    registerStandalone(register, "attr.dragon_skin", AttributeRegistry.DRAGON_SKIN, new ItemStack(Items.f_42355_));
    registerStandalone(register, "attr.radiant_blessing", AttributeRegistry.RADIANT_BLESSING, new ItemStack(Items.f_151079_));
    registerStandalone(register, "attr.forged_fortune", AttributeRegistry.FORGED_FORTUNE, new ItemStack(Items.f_42616_));
    registerStandalone(register, "attr.sure_footed", AttributeRegistry.SURE_FOOTED, new ItemStack(Items.f_42518_));
    registerStandalone(register, "attr.iron_lungs", AttributeRegistry.IRON_LUNGS, new ItemStack(Items.f_42354_));
  }

  /**
   * Builds an ATTRIBUTE node with the single parent core.attributes whose requirement holds only
   * the attribute id and no chain, e.g. "attr.moody" with MOODY.
   */
  private static void registerStandalone(Consumer<GuideNode> register, String nodeId, ResourceLocation attrId, ItemStack icon) {
    register.accept(GuideNode.builder(nodeId, GuideNodeType.ATTRIBUTE)
        .icon(icon).parent("core.attributes")
        .requires(GuideRequirement.attribute(attrId)).build());
  }
}
