package net.melverio.shadow_slave.client.screen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.client.DrawnText;
import net.melverio.shadow_slave.handlers.KeybindHandler;
import net.melverio.shadow_slave.helpers.AspectRankHelper;
import net.melverio.shadow_slave.helpers.GuideHelper;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * The guide's tree and side panel. The screen is 427 x 240 at the default window, so the root sits
 * at (126, 120) and the tree area spans x 4..249.
 */
class GuideScreenTest {
    private static GuideScreen openGuide() {
        KeybindHandler.GUIDE_KEY.m_7249_(true);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(GLFW.GLFW_KEY_H, 0, GLFW.GLFW_PRESS, 0));
        KeybindHandler.GUIDE_KEY.m_7249_(false);
        return (GuideScreen) Minecraft.m_91087_().f_91080_;
    }

    @Test
    void clickingANodeShowsWhatItIsAndDraggingMovesTheTree() {
        Launcher.start("Reader");
        GuideScreen guide = openGuide();
        assertTrue(DrawnText.render(guide, 0, 0).contains("Click a node to learn about it."));

        guide.m_6375_(126, 120, 0);
        List<String> shown = DrawnText.render(guide, 0, 0);
        assertTrue(shown.containsAll(List.of("Core Spawn", "Mechanic")), shown.toString());
        // Hovering a node names it.
        assertTrue(DrawnText.render(guide, 126, 35).contains("Core Attributes"));

        // A drag from empty space moves the whole tree; the root is then found where it was dragged to.
        guide.m_6375_(200, 230, 0);
        guide.m_7979_(150, 200, 0, -50, -30);
        guide.m_6348_(150, 200, 0);
        guide.m_6375_(126, 35, 0);
        assertFalse(DrawnText.render(guide, 0, 0).contains("Core Attributes"));
        guide.m_6375_(126 - 50, 35 - 30, 0);
        shown = DrawnText.render(guide, 0, 0);
        assertTrue(shown.contains("Core Attributes") && !shown.contains("Core Spawn"), shown.toString());
    }

    @Test
    void aspectTiersShowForTheOwnElementOnlyWithTheTierReached() {
        Launcher launcher = Launcher.start("Shade");
        ServerPlayer player = launcher.getPlayer();
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).resolve().get();
        aspect.setSourceElement(Element.SHADOW.getId());
        aspect.setAspectRank(AspectRankRegistry.rollSleeperRank(Element.SHADOW, "Umbrawalker", RandomSource.m_216335_(1L)));
        AspectRankHelper.syncAspect(player, aspect);

        var visible = GuideHelper.getVisibleNodeIds(Minecraft.m_91087_().f_91074_);
        assertTrue(visible.containsAll(List.of("aspect.shadowed_soul.sleeper", "aspect.shadowed_soul.awakened",
                "aspect.shadowed_soul.ascended")));
        assertFalse(visible.contains("aspect.light_bringer.sleeper"));
        // The chain of iron bodies shows only the links the player has reached.
        assertFalse(visible.contains("attr.lesser_iron_body"));

        // The Shadow tiers hang below the tree: drag it 250 pixels up, then pick the Sleeper and Awakened tiers.
        GuideScreen guide = openGuide();
        guide.m_6375_(200, 230, 0);
        guide.m_7979_(200, -20, 0, 0, -250);
        guide.m_6348_(200, -20, 0);
        guide.m_6375_(30, 133, 0);
        List<String> sleeper = DrawnText.render(guide, 0, 0);
        assertTrue(sleeper.containsAll(List.of("Aspect Shadowed Soul Sleeper", "Aspect", "Your Current Tier")),
                sleeper.toString());
        guide.m_6375_(8, 194, 0);
        assertTrue(DrawnText.render(guide, 0, 0).containsAll(List.of("Aspect Shadowed Soul Awakened", "Not Yet Reached")));
    }
}
