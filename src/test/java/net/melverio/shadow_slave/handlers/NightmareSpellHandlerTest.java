package net.melverio.shadow_slave.handlers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.blocks.RightClick;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.helpers.AspectRankHelper;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.melverio.shadow_slave.registry.DawnBlockRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** What the Nightmare Spell says and the running Nightmare's objective show on the HUD. */
class NightmareSpellHandlerTest {

    @Test
    void spellSpeechAndTheNightmareObjectiveShowOnTheHudUntilTheClientLeaves() {
        Launcher launcher = Launcher.start("SpellListener");
        ServerPlayer player = launcher.getPlayer();
        launcher.runCommand("/weave memory give midnight_shard");
        String memoryName = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get()
                .getMemories().get(0).m_41786_().getString();
        assertTrue(renderHud().contains("You have received a Memory: " + memoryName));

        // An awakened player enters a tier 2 Nightmare from a seed's party lobby.
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).resolve().get();
        AspectRankHelper.grantAspirant(player, aspect, Element.SHADOW);
        AspectRankHelper.promoteToSleeper(player, aspect);
        AspectRankHelper.applyRank(player, aspect, AspectRankRegistry.advance(aspect.getAspectRank(), 1));
        BlockPos seedPos = new BlockPos(12, 70, 12);
        player.m_284548_().m_7731_(seedPos, DawnBlockRegistry.NIGHTMARE_SEED.get().m_49966_(), 3);
        RightClick.on(player, seedPos);
        Screen lobby = Minecraft.m_91087_().f_91080_;
        lobby.m_6375_(lobby.f_96543_ / 2, lobby.f_96544_ / 2 - 70 + 140 + 16 + 10, 0);
        for (int tick = 0; tick < 100; tick++) {
            launcher.tick();
        }

        // The Spell's newer words replace the older ones, and the objective line shows the waves.
        List<String> hud = renderHud();
        assertTrue(hud.contains("The Nightmare takes shape around you..."));
        assertFalse(hud.contains("You have received a Memory: " + memoryName));
        assertTrue(hud.stream().anyMatch(line -> line.startsWith("Wave ")));

        // Leaving the world clears the objective line.
        launcher.stop();
        assertFalse(renderHud().stream().anyMatch(line -> line.startsWith("Wave ")));
    }

    /**
     * One frame of the HUD's boss-bar pass, as the game posts it after drawing that overlay. The
     * frame comes once the Spell's words have faded in, which takes half a second of real time.
     */
    private static List<String> renderHud() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        List<String> texts = new ArrayList<>();
        GuiGraphics graphics = new GuiGraphics() {
            @Override
            public void m_280488_(Font font, String text, int x, int y, int color) {
                texts.add(text);
            }

            @Override
            public void m_280653_(Font font, Component text, int x, int y, int color) {
                texts.add(text.getString());
            }
        };
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(Minecraft.m_91087_().m_91268_(), graphics, 0.0F,
                VanillaGuiOverlay.BOSS_EVENT_PROGRESS.type()));
        return texts;
    }
}
