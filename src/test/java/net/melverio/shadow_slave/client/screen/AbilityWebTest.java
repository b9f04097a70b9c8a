package net.melverio.shadow_slave.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.LoadoutComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.client.DrawnText;
import net.melverio.shadow_slave.handlers.KeybindHandler;
import net.melverio.shadow_slave.helpers.AspectRankHelper;
import net.melverio.shadow_slave.helpers.SkillTreeHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SAssignAbilityPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SSwitchLoadoutPacket;
import net.melverio.shadow_slave.registry.SkillNodeRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The Ability Web: a mode armed in the side panel goes into the clicked dock slot of the current loadout. */
class AbilityWebTest {
    @Test
    void aModeAssignedOnTheWebFiresFromItsSkillKeyAndTheLoadoutTabsSwitch() {
        Launcher launcher = Launcher.start("WebWeaver");
        ServerPlayer player = launcher.getPlayer();
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        aspect.setSourceElement(Element.SHADOW.getId());
        AspectRankHelper.promoteToSleeper(player, aspect);
        aspect.addAbility("shadow_step");
        launcher.tick();

        press(KeybindHandler.ABILITY_WEB_KEY, GLFW.GLFW_KEY_I);
        Screen web = assertInstanceOf(AbilityWebScreen.class, Minecraft.m_91087_().f_91080_);
        int[] node = nodeOnScreen("shadow_step");
        web.m_6375_(node[0], node[1], 0);
        // The side panel's first mode row, then the first dock slot.
        web.m_6375_(300, 60, 0);
        web.m_6375_(30, 220, 0);
        LoadoutComponent loadout = player.getCapability(LoadoutComponentProvider.LOADOUT).orElse(null);
        assertEquals("shadow_step", loadout.getLoadoutMap(0).get(0));

        web.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertNull(Minecraft.m_91087_().f_91080_);
        double z = player.m_20182_().f_82481_;
        pressSkillKey(launcher);
        assertEquals(z + 8.0, player.m_20182_().f_82481_, 0.01);

        // The second loadout has nothing in its first slot, so the key does nothing there.
        press(KeybindHandler.ABILITY_WEB_KEY, GLFW.GLFW_KEY_I);
        // The tabs sit over the bottom of the tree area, yet a click on one switches.
        assertTrue(DrawnText.click(Minecraft.m_91087_().f_91080_, "○ Loadout 3"));
        assertEquals(2, loadout.getCurrentLoadoutIndex());
        button(Minecraft.m_91087_().f_91080_, "○ Loadout 2").m_5691_();
        assertEquals(1, loadout.getCurrentLoadoutIndex());
        Minecraft.m_91087_().m_91152_(null);
        for (int i = 0; i < 60; i++) launcher.tick();
        Vec3 before = player.m_20182_();
        pressSkillKey(launcher);
        assertEquals(before, player.m_20182_());
    }

    @Test
    void theWebAndTheServerRefuseWhatTheyMust() {
        Launcher launcher = Launcher.start("WebNovice");
        ServerPlayer player = launcher.getPlayer();
        launcher.takeChat();

        // Without a rank the web stays shut.
        press(KeybindHandler.ABILITY_WEB_KEY, GLFW.GLFW_KEY_I);
        assertNull(Minecraft.m_91087_().f_91080_);
        assertEquals(List.of("You haven't proven your Aspect yet - beat the First Nightmare first."), launcher.takeChat());

        // A passive mode cannot take a slot, and an unknown loadout index is ignored.
        LoadoutComponent loadout = player.getCapability(LoadoutComponentProvider.LOADOUT).orElse(null);
        DawnNetwork.INSTANCE.sendToServer(new C2SAssignAbilityPacket(0, 1, "longing"));
        assertFalse(loadout.getLoadoutMap(0).containsKey(1));
        DawnNetwork.INSTANCE.sendToServer(new C2SSwitchLoadoutPacket(3));
        assertEquals(0, loadout.getCurrentLoadoutIndex());

        // Scrolling down with the swap modifier held wraps from the first loadout to the third.
        launcher.tick();
        KeybindHandler.LOADOUT_SWAP_MODIFIER_KEY.m_7249_(true);
        InputEvent.MouseScrollingEvent scroll = new InputEvent.MouseScrollingEvent(-1.0, 0, 0, false, false, false);
        assertTrue(MinecraftForge.EVENT_BUS.post(scroll));
        KeybindHandler.LOADOUT_SWAP_MODIFIER_KEY.m_7249_(false);
        assertEquals(2, loadout.getCurrentLoadoutIndex());
        assertFalse(MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(1.0, 0, 0, false, false, false)));
        assertEquals(2, loadout.getCurrentLoadoutIndex());
    }

    /**
     * Where the web draws a root node when first opened: roots sit on a ring of radius 85 around
     * the player's head, in id order from the top, and the head starts in the middle of the tree area.
     */
    private static int[] nodeOnScreen(String nodeId) {
        List<String> roots = SkillTreeHelper.getVisibleNodeIds(Minecraft.m_91087_().f_91074_).stream()
                .filter(id -> SkillNodeRegistry.getNode(id).getParentNodeIds().isEmpty()).sorted().toList();
        double angle = 2 * Math.PI * roots.indexOf(nodeId) / roots.size() - Math.PI / 2;
        int width = Minecraft.m_91087_().f_91080_.f_96543_;
        int height = Minecraft.m_91087_().f_91080_.f_96544_;
        double headX = (4 + width - 158) / 2.0;
        double headY = 4 + (height - 64) / 2.0;
        return new int[] {(int) (headX + Math.cos(angle) * 85), (int) (headY + Math.sin(angle) * 85)};
    }

    private static void press(KeyMapping key, int glfwKey) {
        key.m_7249_(true);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(glfwKey, 0, GLFW.GLFW_PRESS, 0));
        key.m_7249_(false);
    }

    private static void pressSkillKey(Launcher launcher) {
        KeybindHandler.SKILL_KEY_1.m_7249_(true);
        launcher.tick();
        KeybindHandler.SKILL_KEY_1.m_7249_(false);
        launcher.tick();
    }

    private static Button button(Screen screen, String label) {
        return screen.m_6702_().stream()
                .filter(child -> child instanceof Button b && b.m_6035_().getString().equals(label))
                .map(Button.class::cast).findFirst().orElseThrow(() -> new AssertionError("No button " + label));
    }
}
