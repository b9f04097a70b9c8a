/*
 * Opens the rune sheet through its key binding and reads the text it draws, once for a fresh
 * player and once after the aspect is filled in and a memory is given. openRunes is called again
 * after the aspect is synced and the memory is given, so the second render shows the changed
 * state. The tooltip check moves the mouse along one column and renders the sheet at each position
 * until the bare memory name appears.
 */
package net.melverio.shadow_slave.client.screen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.client.DrawnText;
import net.melverio.shadow_slave.handlers.KeybindHandler;
import net.melverio.shadow_slave.helpers.AspectRankHelper;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The rune sheet on the runes key: what it lists for a player before and after awakening. */
class RuneScreenTest {
    /**
     * Marks the runes mapping down and posts a U press on the Forge event bus for the key handler,
     * then marks the mapping up again. The call fails unless the screen that is open afterwards is
     * a RuneScreen.
     */
    private static RuneScreen openRunes() {
        KeybindHandler.RUNES_KEY.m_7249_(true);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(GLFW.GLFW_KEY_U, 0, GLFW.GLFW_PRESS, 0));
        KeybindHandler.RUNES_KEY.m_7249_(false);
        return assertInstanceOf(RuneScreen.class, Minecraft.m_91087_().f_91080_);
    }

    @Test
    void theSheetListsThePlayersStateAndExplainsAMemoryOnHover() {
        Launcher launcher = Launcher.start("Scribe");
        ServerPlayer player = launcher.getPlayer();
        List<String> before = DrawnText.render(openRunes(), 0, 0);
        assertTrue(before.containsAll(List.of("R U N E S", "Name: Scribe.", "True Name: —", "Rank: Aspirant.",
                "Memories: ", "—", "Flaw: —")), before.toString());

        // resolve().get() throws when the capability is absent, so a player without an aspect
        // fails the test here rather than at a later assertion.
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).resolve().get();
        aspect.setSourceElement(Element.SHADOW.getId());
        aspect.setAspectName("Umbrawalker");
        aspect.setTrueName("Lost From Height");
        // The fixed seed of 5 makes the rolled sleeper rank, and so its flaw, the same on every
        // run. The flaw is still read back from the component rather than written into the test.
        aspect.setAspectRank(AspectRankRegistry.rollSleeperRank(Element.SHADOW, "Umbrawalker", RandomSource.m_216335_(5L)));
        // The sync comes before the sheet is reopened, so the client side that draws the sheet
        // reads the new aspect values.
        AspectRankHelper.syncAspect(player, aspect);
        launcher.runCommand("/weave memory give midnight_shard");
        RuneScreen runes = openRunes();
        List<String> after = DrawnText.render(runes, 0, 0);
        assertTrue(after.containsAll(List.of("True Name: Lost From Height.", "Rank: Sleeper.", "Aspect: [Umbrawalker].",
                "Flaw: " + aspect.getAspectRank().getFlaw() + ".")), after.toString());

        // Somewhere along the memories row, the mouse brings up the memory's tooltip, headed by its name.
        String memory = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get().getMemories().get(0)
                .m_41786_().getString();
        // In the row the name appears only in brackets, never bare, so a later render that
        // contains the bare name must come from the tooltip.
        assertTrue(after.contains("[" + memory + "]."), after.toString());
        assertFalse(after.contains(memory));
        boolean explained = false;
        // Renders with the mouse at x 135 for each y from 24 to 239 and stops at the first
        // position whose text contains the bare name.
        for (int y = 24; y < 240 && !explained; y++) {
            explained = DrawnText.render(runes, 135, y).contains(memory);
        }
        assertTrue(explained);
    }
}
