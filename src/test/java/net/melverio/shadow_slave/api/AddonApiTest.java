/*
 * Starts the game with TestAddon loaded and follows each thing the addon registered through a real
 * use. A player of the addon's element is promoted to Sleeper, the skill fires from a skill key,
 * the attribute ticks, and the form ability fires from the transformation key. Each check reads
 * the counters that TestAddon's mark leaves in the player's persistent data. The steps share one
 * player and one soul core, so their order matters.
 */
package net.melverio.shadow_slave.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.melverio.shadow_slave.aspects.AbstractAspectRank.SoulRank;
import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.handlers.KeybindHandler;
import net.melverio.shadow_slave.helpers.AspectRankHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SAssignAbilityPacket;
import net.melverio.shadow_slave.registry.AttributeRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** What an addon registers when the mod posts AddonRegistrationEvent takes part in the game (see TestAddon). */
class AddonApiTest {
    @Test
    void anAddonsElementSkillAttributeAndFormAbilityWorkInTheGame() {
        Launcher launcher = Launcher.start("AddonPlayer");
        ServerPlayer player = launcher.getPlayer();
        CompoundTag marks = player.getPersistentData();
        Element echo = ElementAPI.getElement(TestAddon.ELEMENT);
        // The element registered through registerHiddenElement reports itself as hidden.
        assertTrue(echo.isHidden());

        // A Sleeper of the addon's element gets the addon's tier, kit and innate ability.
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        // The element is set before the promotion, so promoteToSleeper applies the addon's tier,
        // kit and innate ability.
        aspect.setSourceElement(echo.getId());
        AspectRankHelper.promoteToSleeper(player, aspect);
        assertEquals(SoulRank.Sleeper, aspect.getAspectRank().getSoulRank());
        assertEquals("humming", aspect.getAspectRank().getInnateAbilityId());
        assertTrue(aspect.hasAbility(TestAddon.SKILL));
        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        // This is the same figure as the first number in the Sleeper tier that TestAddon
        // registers.
        assertEquals(120.0, soul.getMaxSoulEssence());
        launcher.tick();
        // One tick is enough for the Humming innate's tick to leave its mark.
        assertTrue(marks.m_128451_("dots_test_addon:hummed") > 0);

        // Its skill fires from a skill key like the mod's own.
        DawnNetwork.INSTANCE.sendToServer(new C2SAssignAbilityPacket(0, 0, TestAddon.SKILL));
        KeybindHandler.SKILL_KEY_1.m_7249_(true);
        launcher.tick();
        KeybindHandler.SKILL_KEY_1.m_7249_(false);
        launcher.tick();
        assertEquals(1, marks.m_128451_("dots_test_addon:resonated"));

        // Its attribute is offered to its element only, and a held one acts every tick.
        ResourceLocation steadfast = new ResourceLocation("dots_test_addon", "steadfast");
        // The attribute is offered to the addon's element and not to SHADOW.
        assertTrue(AttributeRegistry.getEligibleForElement(echo).contains(steadfast));
        assertFalse(AttributeRegistry.getEligibleForElement(Element.SHADOW).contains(steadfast));
        player.getCapability(AttributeComponentProvider.ATTRIBUTE).orElse(null).addAttribute(steadfast);
        launcher.tick();
        assertTrue(marks.m_128451_("dots_test_addon:steadfast") > 0);

        // Its ability for a witch's form fires from the transformation key, once per cooldown.
        launcher.runCommand("/weave transform minecraft:witch");
        // The essence is read after the transformation and before the presses, so the difference
        // counts only the ability's cost.
        double essence = soul.getSoulEssence();
        pressTransformationKey();
        pressTransformationKey();
        // No tick passes between the two presses, so the second falls inside the 40-tick cooldown.
        // There is one brew and one 10-essence charge, the cost TestAddon gives the ability.
        assertEquals(1, marks.m_128451_("dots_test_addon:brewed"));
        assertEquals(essence - 10.0, soul.getSoulEssence(), 0.01);
    }

    /**
     * The mapping is held down only around the posted press event for the N key and released
     * before returning. Each call is therefore a single press with no tick in between.
     */
    private static void pressTransformationKey() {
        KeybindHandler.TRANSFORMATION_ABILITY_KEY.m_7249_(true);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(GLFW.GLFW_KEY_N, 0, GLFW.GLFW_PRESS, 0));
        KeybindHandler.TRANSFORMATION_ABILITY_KEY.m_7249_(false);
    }
}
