package net.melverio.shadow_slave.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Set;

import net.melverio.shadow_slave.Config;
import net.melverio.shadow_slave.entities.echo.IEchoEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** Echoes: every mob can be one (the mod's mixin on Mob), tamed, commanded, saved and released. */
class EchoTest {

    @Test
    void aTamedMobIsThePlayersEchoThroughCommandsAndASaveUntilReleased() {
        Launcher launcher = Launcher.start("EchoTamer");
        launcher.takeChat();
        ServerPlayer player = launcher.getPlayer();
        ServerLevel level = player.m_284548_();
        Mob zombie = EntityType.f_20501_.m_20615_(level);
        level.m_7967_(zombie);
        IEchoEntity echo = assertInstanceOf(IEchoEntity.class, zombie);
        String uuid = zombie.m_20149_();
        String name = zombie.m_7755_().getString();

        Set<String> blacklist = Config.echoBlacklist;
        Config.echoBlacklist = Set.of("minecraft:zombie");
        try {
            assertEquals(List.of("That creature is blacklisted from becoming an echo."),
                    launcher.runCommand("/weave echo tame " + uuid));
        } finally {
            Config.echoBlacklist = blacklist;
        }
        assertFalse(echo.isEcho());

        assertEquals(List.of(name + " is now your echo."), launcher.runCommand("/weave echo tame " + uuid));
        assertEquals(player.m_20148_(), echo.getEchoOwner());
        assertEquals(List.of(name + " is already an echo."), launcher.runCommand("/weave echo tame " + uuid));
        assertEquals(List.of("Your echoes: " + name), launcher.runCommand("/weave echo list"));
        assertEquals(List.of(name + " will stay."), launcher.runCommand("/weave echo command " + uuid + " stay"));
        assertEquals(IEchoEntity.EchoState.STAY, echo.getEchoState());

        // The owner and the order survive the mob's save data; a fresh mob reads them back.
        CompoundTag saved = new CompoundTag();
        zombie.m_7380_(saved);
        Mob loaded = EntityType.f_20501_.m_20615_(level);
        loaded.m_7378_(saved);
        assertEquals(player.m_20148_(), ((IEchoEntity) loaded).getEchoOwner());
        assertEquals(IEchoEntity.EchoState.STAY, ((IEchoEntity) loaded).getEchoState());

        assertEquals(List.of(name + " has been released."), launcher.runCommand("/weave echo release " + uuid));
        assertNull(echo.getEchoOwner());
        assertEquals(IEchoEntity.EchoState.FOLLOW, echo.getEchoState());
        assertEquals(List.of("You have no echoes out."), launcher.runCommand("/weave echo list"));
        CompoundTag released = new CompoundTag();
        zombie.m_7380_(released);
        assertFalse(released.m_128441_("dots_echo"));
    }
}
