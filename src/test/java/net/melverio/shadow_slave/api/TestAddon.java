/*
 * Plays the part of an outside mod that uses the mod's API. When AddonRegistrationEvent is posted,
 * onAddonRegistration registers a hidden element with one Sleeper tier, an ability kit and an
 * innate ability. It also registers a skill, an attribute and a transformation ability. Every one
 * of them calls mark when it acts, and that bumps a counter in the acting entity's persistent
 * data. AddonApiTest reads those counters to prove that each registration reached the game. The
 * ids given here must match the ones the test asserts on.
 */
package net.melverio.shadow_slave.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.melverio.shadow_slave.aspects.AbstractAspectRank.SoulRank;
import net.melverio.shadow_slave.aspects.AspectRankTier;
import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.aspects.ability.AspectAbilityKit;
import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.melverio.shadow_slave.transformation.TransformationAbility;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * An addon as another mod would write it: when the mod posts its registration event, it adds a
 * hidden element with its tiers, kit and innate ability, a skill, an attribute and a
 * transformation ability. Each of them leaves a mark in the user's persistent data when it acts.
 */
@Mod.EventBusSubscriber(modid = "dots_test_addon")
public final class TestAddon {
    /**
     * ELEMENT is a bare id, while SKILL carries the addon's namespace. AddonApiTest uses both
     * constants directly.
     */
    static final String ELEMENT = "addon_echo";
    static final String SKILL = "dots_test_addon:resonance";

    private TestAddon() {
    }

    /**
     * The class-level subscriber annotation registers this static method, so it runs each time the
     * registration event is posted.
     */
    @SubscribeEvent
    public static void onAddonRegistration(AddonRegistrationEvent event) {
        Element echo = ElementAPI.registerHiddenElement(ELEMENT, "Echoing Voice");
        // The single tier is for Sleeper. AddonApiTest expects a Sleeper of this element to have
        // 120 as its max soul essence.
        ElementAPI.registerTiers(echo, List.of(new AspectRankTier(SoulRank.Sleeper, 120, 2.0, List.of())));
        // The kit maps the skill id to 0, so a Sleeper of this element holds the skill.
        ElementAPI.registerAbilityKit(echo, "addon_echo_kit", () -> new AspectAbilityKit("addon_echo_kit", Map.of(SKILL, 0)));
        // The id "humming" here must equal the one Humming passes to its super constructor, which
        // AddonApiTest reads back as the innate ability id.
        ElementAPI.registerInnateAbility(echo, "humming", Humming::new);

        // The skill costs 15 and has a 40-tick cooldown. Its behaviour only leaves a "resonated"
        // mark on the user.
        SkillAPI.register(SkillNode.builder(SKILL, SkillNodeType.ASPECT_ABILITY)
                .mode(SkillMode.builder(SKILL, SKILL, new SkillBehavior() {
                    @Override
                    public void activate(LivingEntity user) {
                        mark(user, "resonated");
                    }
                }).cost(15.0F).cooldown(40).build())
                .build());

        AttributeAPI.register("dots_test_addon:steadfast",
                Set.of(Element.SHADOW, Element.RUNE, Element.LIGHT, Element.DRAGON, Element.SOUL), Steadfast::new);

        // The ability costs 10 essence and has a 40-tick cooldown, and it is registered for the
        // entity type passed as the last argument. AddonApiTest checks both the single brew and
        // the 10-essence drop.
        TransformationAPI.registerAbility(new TransformationAbility() {
            @Override
            public Component getName() {
                return Component.m_237113_("Brew");
            }

            @Override
            public int getCooldownTicks() {
                return 40;
            }

            @Override
            public double getSoulCost() {
                return 10.0;
            }

            @Override
            public void activate(ServerPlayer player) {
                mark(player, "brewed");
            }
        }, EntityType.f_20495_);
    }

    /**
     * Reads the current count and stores it plus one under the namespaced key. A first mark stores
     * 1, which the test's exact counts rely on.
     */
    static void mark(LivingEntity entity, String key) {
        entity.getPersistentData().m_128405_("dots_test_addon:" + key,
                entity.getPersistentData().m_128451_("dots_test_addon:" + key) + 1);
    }

    private static final class Humming extends InnateAbilityDefinition {
        Humming() {
            super("humming", "[Humming]");
        }

        @Override
        public String getDescription() {
            return "A low hum follows you.";
        }

        /**
         * Marks once on each call, so the count grows with every tick it receives.
         */
        @Override
        public void tick(Player player) {
            mark(player, "hummed");
        }
    }

    private static final class Steadfast extends AbstractAttribute {
        @Override
        public String getId() {
            return "steadfast";
        }

        @Override
        public String getName() {
            return "Steadfast";
        }

        /**
         * Marks once for each apply. The test only needs the count above zero after one tick with
         * the attribute held.
         */
        @Override
        public void apply(LivingEntity entity) {
            mark(entity, "steadfast");
        }
    }
}
