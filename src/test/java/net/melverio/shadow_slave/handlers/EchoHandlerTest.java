package net.melverio.shadow_slave.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Stream;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.client.screen.SummoningWheelScreen;
import net.melverio.shadow_slave.entities.echo.EchoTemplate;
import net.melverio.shadow_slave.entities.echo.IEchoEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * Echoes: taming a creature, its owner's team and targets, and an echo's summoning from the wheel,
 * its death and recovery. The echo state lives in the mod's mixin on every mob.
 */
class EchoHandlerTest {
    private static final GuiGraphics GRAPHICS = new GuiGraphics();

    @Test
    void tamedEchoJoinsItsOwnersSideAndNeverTargetsItsOwnerOrTeammates() {
        Launcher launcher = Launcher.start("EchoTamer");
        ServerPlayer owner = launcher.getPlayer();
        Mob first = spawnZombie(owner, 3);
        Mob second = spawnZombie(owner, -3);
        Mob stranger = spawnZombie(owner, 6);
        launcher.takeChat();

        String name = first.m_7755_().getString();
        assertEquals(List.of(name + " is now your echo."), launcher.runCommand("/weave echo tame " + first.m_20148_()));
        launcher.runCommand("/weave echo tame " + second.m_20148_());
        assertEquals(owner.m_20148_(), ((IEchoEntity) first).getEchoOwner());
        SoulCoreComponent soul = owner.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get();
        assertEquals(2, soul.getOwnedEchoTemplates().size());
        assertTrue(soul.getSummonedInstances().containsValue(first.m_20148_()));
        assertTrue(first.m_7307_(second));
        assertEquals(List.of("Your echoes: " + name + ", " + name), launcher.runCommand("/weave echo list"));

        // The owner and teammates are never taken as targets; others are.
        first.m_6710_(owner);
        assertNull(first.m_5448_());
        first.m_6710_(second);
        assertNull(first.m_5448_());
        first.m_6710_(stranger);
        assertSame(stranger, first.m_5448_());
        assertEquals(List.of("An echo needs a hostile target to attack."),
                launcher.runCommand("/weave echo command " + first.m_20148_() + " attack " + second.m_20148_()));

        assertEquals(List.of(name + " is already an echo."), launcher.runCommand("/weave echo tame " + first.m_20148_()));
        ServerPlayer other = launcher.addPlayer("EchoThief");
        launcher.getServer().m_6846_().m_5749_(other.m_36316_());
        other.takeReceivedMessages();
        launcher.takeChat();
        assertEquals(List.of("That echo is not yours."), launcher.runCommand(other, "/weave echo release " + first.m_20148_()));

        // Releasing frees the creature and drops its template.
        assertEquals(List.of(name + " has been released."), launcher.runCommand("/weave echo release " + first.m_20148_()));
        assertFalse(((IEchoEntity) first).isEcho());
        assertFalse(first.m_7307_(second));
        assertEquals(1, soul.getOwnedEchoTemplates().size());
    }

    @Test
    void wheelSummonsAndDismissesAnEchoWhichMustRecoverAfterDying() {
        Launcher launcher = Launcher.start("EchoCaller");
        ServerPlayer owner = launcher.getPlayer();
        ServerLevel level = owner.m_284548_();
        launcher.takeChat();
        assertEquals(List.of("Registered an echo of minecraft:zombie."), launcher.runCommand("/weave echo register minecraft:zombie"));
        SoulCoreComponent soul = owner.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get();
        EchoTemplate template = soul.getOwnedEchoTemplates().get(0);
        assertTrue(template.isReadyToSummon());

        // The echo is put in slot 0 through the wheel's picker, then called by letting go of the key over it.
        pickAndCallFirstEcho();
        List<Mob> echoes = EchoHandler.listEchoes(owner);
        assertEquals(1, echoes.size());
        Mob echo = echoes.get(0);
        assertEquals(EntityType.f_20501_, echo.m_6095_());
        assertEquals(owner.m_20148_(), ((IEchoEntity) echo).getEchoOwner());

        // The same gesture dismisses it.
        launcher.tick();
        toggleSlotZero();
        assertTrue(echo.m_213877_());
        assertFalse(soul.isSummoned(template.id()));

        // Summoned again and killed, it has to recover before it answers again.
        launcher.tick();
        toggleSlotZero();
        echo = EchoHandler.listEchoes(owner).get(0);
        echo.m_6469_(level.m_269111_().m_269549_(), 1000.0F);
        assertFalse(soul.isSummoned(template.id()));
        assertEquals(0.0F, template.getCurrentHealth());
        launcher.tick();
        launcher.takeChat();
        toggleSlotZero();
        assertEquals(List.of("This Echo hasn't recovered yet (0/" + (int) template.getMaxHealth() + " HP)."), launcher.takeChat());
        assertTrue(EchoHandler.listEchoes(owner).isEmpty());

        // A dismissed or dead echo regains health once a second.
        for (int tick = 0; tick < 40; tick++) {
            launcher.tick();
        }
        assertEquals(1.0F, template.getCurrentHealth());
    }

    @Test
    void anEchoOutOfReachStaysOutOverALoginAndOnceDismissedNeverComesBackBesideTheNext() {
        Launcher launcher = Launcher.start("EchoTraveller");
        ServerPlayer owner = launcher.getPlayer();
        launcher.runCommand("/weave echo register minecraft:zombie");
        SoulCoreComponent soul = owner.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get();
        EchoTemplate template = soul.getOwnedEchoTemplates().get(0);
        pickAndCallFirstEcho();
        Mob echo = EchoHandler.listEchoes(owner).get(0);

        // The owner goes to the Nether and logs in again there: the echo in the overworld is still out,
        // and is dismissed from there.
        owner.m_8999_(launcher.getServer().m_129880_(Level.NETHER), 0.5, 64, 0.5, 0, 0);
        PlayerList players = launcher.getServer().m_6846_();
        players.m_11286_(owner);
        players.placeNewPlayer(owner);
        assertTrue(soul.isSummoned(template.id()));
        launcher.tick();
        toggleSlotZero();
        assertTrue(echo.m_213877_());

        // Summoned again, then dismissed while its chunk is unloaded: when the chunk loads again the
        // echo stays out of the level, so the next summon stands alone.
        launcher.tick();
        toggleSlotZero();
        echo = EchoHandler.listEchoes(owner).get(0);
        CompoundTag saved = new CompoundTag();
        echo.m_20223_(saved);
        echo.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        launcher.tick();
        toggleSlotZero();
        assertFalse(soul.isSummoned(template.id()));
        Mob loaded = (Mob) EntityType.m_20642_(saved, owner.m_284548_()).orElseThrow();
        owner.m_284548_().addLegacyChunkEntities(Stream.of(loaded));
        assertFalse(owner.m_284548_().allEntities().contains(loaded));
    }

    private static Mob spawnZombie(ServerPlayer near, double offset) {
        Mob zombie = EntityType.f_20501_.m_20615_(near.m_284548_());
        zombie.m_7678_(near.m_20185_() + offset, near.m_20186_(), near.m_20189_(), 0.0F, 0.0F);
        near.m_284548_().m_7967_(zombie);
        return zombie;
    }

    /** Puts the first echo in slot 0 through the wheel's picker, then calls it by letting go of the key over it. */
    private static void pickAndCallFirstEcho() {
        SummoningWheelScreen wheel = pressMenuKey();
        int cx = wheel.f_96543_ / 2;
        int cy = wheel.f_96544_ / 2;
        wheel.m_88315_(GRAPHICS, cx, cy - 70, 0);
        wheel.m_6375_(cx, cy - 70, 0);
        wheel.m_88315_(GRAPHICS, cx, cy, 0);
        wheel.m_6375_(cx, cy - 84 + 24, 0);
        releaseMenuKeyOver(wheel, cx, cy - 70);
    }

    /** Lets go of the key over slot 0, which calls or dismisses its echo. */
    private static void toggleSlotZero() {
        SummoningWheelScreen wheel = pressMenuKey();
        releaseMenuKeyOver(wheel, wheel.f_96543_ / 2, wheel.f_96544_ / 2 - 70);
    }

    private static SummoningWheelScreen pressMenuKey() {
        KeybindHandler.MEMORY_MENU_KEY.m_7249_(true);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(GLFW.GLFW_KEY_G, 0, GLFW.GLFW_PRESS, 0));
        return (SummoningWheelScreen) Minecraft.m_91087_().f_91080_;
    }

    private static void releaseMenuKeyOver(SummoningWheelScreen wheel, int mouseX, int mouseY) {
        wheel.m_88315_(GRAPHICS, mouseX, mouseY, 0);
        KeybindHandler.MEMORY_MENU_KEY.m_7249_(false);
        wheel.m_7920_(GLFW.GLFW_KEY_G, 0, 0);
        wheel.m_88315_(GRAPHICS, mouseX, mouseY, 0);
    }
}
