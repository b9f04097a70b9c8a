package net.melverio.shadow_slave.client.overlay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.client.DrawnText;
import net.melverio.shadow_slave.helpers.AspectRankHelper;
import net.melverio.shadow_slave.helpers.TrueNameHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncNightmareObjectivePacket;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** The HUD overlays, drawn after each vanilla layer as the game's GUI does every frame. */
class HudOverlaysTest {
    private static final ResourceLocation SLEEP = new ResourceLocation("dots", "textures/gui/sleep.png");
    private static final ResourceLocation SOUL_CORE = new ResourceLocation("dots", "textures/gui/soul_core.png");

    // One frame of the HUD: every layer is drawn, and after each the Post event is posted.
    private static DrawnText frame() {
        DrawnText graphics = new DrawnText();
        for (VanillaGuiOverlay layer : VanillaGuiOverlay.values()) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(Minecraft.m_91087_().m_91268_(), graphics, 0,
                    layer.type()));
        }
        return graphics;
    }

    @Test
    void theHudShowsWhatThePlayersStateSays() throws InterruptedException {
        Launcher launcher = Launcher.start("Hud");
        ServerPlayer player = launcher.getPlayer();
        launcher.tick();

        // Before the first Nightmare only the sleep meter shows, once, after the food bar.
        DrawnText plain = frame();
        assertEquals(10, plain.textures.stream().filter(SLEEP::equals).count());
        assertFalse(plain.textures.contains(SOUL_CORE));
        assertFalse(plain.texts.contains("Loadout 1"), plain.texts.toString());

        // A Sleeper gets the soul core gauge and the ability bar with the skill keys.
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).resolve().get();
        aspect.setSourceElement(Element.SHADOW.getId());
        aspect.setAspectRank(AspectRankRegistry.rollSleeperRank(Element.SHADOW, "Umbrawalker", RandomSource.m_216335_(2L)));
        AspectRankHelper.syncAspect(player, aspect);
        launcher.tick();
        DrawnText ranked = frame();
        assertTrue(ranked.textures.contains(SOUL_CORE));
        assertTrue(ranked.texts.containsAll(List.of("Loadout 1", "Z", "X", "C", "V")), ranked.texts.toString());
        // Each is drawn once a frame, though the event follows every layer.
        assertEquals(1, ranked.textures.stream().filter(SOUL_CORE::equals).count());
        assertEquals(1, ranked.texts.stream().filter("Loadout 1"::equals).count());

        // A form shows its name banner; the Spell's words and a Nightmare's objective show above.
        assertTrue(launcher.runCommand("/weave transform minecraft:zombie").contains("You have taken the form of minecraft:zombie."));
        TrueNameHelper.tryGrant(player);
        DawnNetwork.sendToPlayer(new S2CSyncNightmareObjectivePacket(true, "Survive the night"), player);
        Thread.sleep(20);
        List<String> shown = new ArrayList<>(frame().texts);
        assertTrue(shown.contains("entity.minecraft.zombie"), shown.toString());
        assertEquals(1, shown.stream().filter("entity.minecraft.zombie"::equals).count());
        assertTrue(shown.contains("Survive the night"), shown.toString());
        assertTrue(shown.contains("You have been bestowed a True Name: " + aspect.getTrueName()), shown.toString());

        DawnNetwork.sendToPlayer(new S2CSyncNightmareObjectivePacket(false, "Survive the night"), player);
        assertFalse(frame().texts.contains("Survive the night"));
        // With the HUD hidden, none of them draws.
        Minecraft.m_91087_().f_91066_.f_92062_ = true;
        try {
            DrawnText hidden = frame();
            assertTrue(hidden.textures.stream().noneMatch(SLEEP::equals));
            assertFalse(hidden.texts.contains("Loadout 1") || hidden.texts.contains("entity.minecraft.zombie"),
                    hidden.texts.toString());
        } finally {
            Minecraft.m_91087_().f_91066_.f_92062_ = false;
        }
    }
}
