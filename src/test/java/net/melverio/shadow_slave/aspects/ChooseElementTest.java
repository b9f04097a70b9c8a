/*
 * Drives ChooseElementScreen the way a player would, then checks the server and the client state.
 * Right-clicking a bed with no element opens the screen. The right arrow pages through the five
 * element descriptions, the arrows wrap, and Choose sets Soul and sends the player to the
 * Nightmare dimension on the next tick. The second test sends C2SSetAspectAndRankPacket directly
 * and checks that an unknown id is ignored, that case does not matter, and that a second choice
 * keeps the first.
 */
package net.melverio.shadow_slave.aspects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.melverio.shadow_slave.blocks.RightClick;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.client.DrawnText;
import net.melverio.shadow_slave.client.screen.ChooseElementScreen;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SSetAspectAndRankPacket;
import net.melverio.shadow_slave.registry.DawnDimensionRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** Choosing the Source Element on the screen the Spell shows a player who has none. */
class ChooseElementTest {
    @Test
    void theElementChosenOnTheScreenAwakensThePlayer() {
        Launcher launcher = Launcher.start("Chooser");
        ServerPlayer player = launcher.getPlayer();
        // A player who has no element gets the choice screen instead of sleeping.
        RightClick.bed(player);

        Screen screen = assertInstanceOf(ChooseElementScreen.class, Minecraft.m_91087_().f_91080_);
        assertFalse(player.m_5803_());
        assertFalse(screen.m_6913_());
        // Each of the five elements shows its description from the language file, not its key.
        List<String> shown = new ArrayList<>();
        // The text is captured before each press, so index 0 is the first element and index 4 is
        // the fifth. The fifth press wraps back to the first element, where the arrow steps below
        // begin.
        for (int i = 0; i < 5; i++) {
            shown.add(String.join(" ", DrawnText.render(screen, 0, 0)));
            press(screen, "▶");
        }
        assertTrue(shown.get(0).contains("Bend the shadows: step through them,"), shown.get(0));
        assertTrue(shown.get(4).contains("Feed on souls: devour essence with every blow,"), shown.get(4));
        // A raw translation key in any capture would mean the language file was not used.
        assertTrue(shown.stream().noneMatch(text -> text.contains("aspect_description")), shown.toString());
        // The left arrow wraps from the first element to the last: Shadow, Soul, Dragon, then Soul again.
        press(screen, "◀");
        press(screen, "◀");
        press(screen, "▶");
        press(screen, "✓ Choose");
        // Choosing closes the screen.
        assertNotEquals(screen, Minecraft.m_91087_().f_91080_);

        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        assertEquals("soul", aspect.getSourceElement());
        assertFalse(aspect.getAspectName().isEmpty());
        // The element and the aspect name are set at once, while the rank stays null.
        assertNull(aspect.getAspectRank());
        // After one tick the player stands in the Nightmare dimension, and the client's copy of
        // the aspect carries the same element and name.
        launcher.tick();
        assertEquals(DawnDimensionRegistry.NIGHTMARE_KEY, player.m_9236_().m_46472_());
        AspectComponent clientAspect = Minecraft.m_91087_().f_91074_.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        assertEquals("soul", clientAspect.getSourceElement());
        assertEquals(aspect.getAspectName(), clientAspect.getAspectName());
    }

    @Test
    void anUnknownOrASecondChoiceChangesNothing() {
        Launcher launcher = Launcher.start("Waverer");
        ServerPlayer player = launcher.getPlayer();
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);

        // "fire" is not an element, so after a tick the player is neither awakened nor moved out
        // of the overworld.
        DawnNetwork.INSTANCE.sendToServer(new C2SSetAspectAndRankPacket("fire"));
        launcher.tick();
        assertFalse(aspect.isAwakened());
        assertEquals(Level.OVERWORLD, player.m_9236_().m_46472_());

        // The id is matched without regard to case.
        DawnNetwork.INSTANCE.sendToServer(new C2SSetAspectAndRankPacket("RUNE"));
        // The name is read after the first valid choice, so an unchanged name shows that "light"
        // rolled nothing new.
        String name = aspect.getAspectName();
        DawnNetwork.INSTANCE.sendToServer(new C2SSetAspectAndRankPacket("light"));
        assertEquals("rune", aspect.getSourceElement());
        assertEquals(name, aspect.getAspectName());
        assertTrue(aspect.isAwakened());
    }

    /**
     * Takes the first child Button whose label text equals the given string exactly and presses
     * it. If no button matches, it fails with an AssertionError that names the label.
     */
    private static void press(Screen screen, String label) {
        screen.m_6702_().stream()
                .filter(child -> child instanceof Button button && button.m_6035_().getString().equals(label))
                .map(Button.class::cast)
                .findFirst().orElseThrow(() -> new AssertionError("No button " + label))
                .m_5691_();
    }
}
