package net.melverio.shadow_slave.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.melverio.shadow_slave.Config;
import net.melverio.shadow_slave.entities.echo.IEchoEntity;
import net.melverio.shadow_slave.goals.EchoFollowOwnerGoal;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** Echoes: every mob can be one (the mod's mixin on Mob), tamed, commanded, reloaded and released. */
class EchoTest {

    @Test
    void aTamedMobIsThePlayersEchoThroughCommandsAndAReloadUntilReleased() {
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

        // A chunk reload, as the game does it: the chunk saves the mob (Entity.save: its id, position,
        // health, then its own and the mixin's save hooks) and unloads it; coming back, EntityType.create
        // makes a fresh mob (goals from its constructor) that loads the tag, and it joins the level,
        // posting EntityJoinLevelEvent.
        zombie.m_7678_(player.m_20185_() + 40.0, player.m_20186_(), player.m_20189_(), 0.0F, 0.0F);
        CompoundTag saved = new CompoundTag();
        zombie.m_20223_(saved);
        zombie.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        Mob loaded = (Mob) EntityType.m_20642_(saved, level).orElseThrow();
        level.addLegacyChunkEntities(Stream.of(loaded));
        IEchoEntity reloaded = (IEchoEntity) loaded;
        assertEquals(player.m_20148_(), reloaded.getEchoOwner());
        assertEquals(IEchoEntity.EchoState.STAY, reloaded.getEchoState());
        // Its follow goal is back: it stays while told to, and follows its owner, 40 blocks off, once told.
        Goal follow = reloaded.getInjectedGoals().stream()
                .filter(EchoFollowOwnerGoal.class::isInstance).findFirst().orElseThrow();
        assertFalse(follow.m_8036_());
        assertEquals(List.of(name + " will follow."), launcher.runCommand("/weave echo command " + uuid + " follow"));
        assertTrue(follow.m_8036_());

        assertEquals(List.of(name + " has been released."), launcher.runCommand("/weave echo release " + uuid));
        assertNull(reloaded.getEchoOwner());
        assertEquals(IEchoEntity.EchoState.FOLLOW, reloaded.getEchoState());
        assertEquals(List.of("You have no echoes out."), launcher.runCommand("/weave echo list"));
        CompoundTag released = new CompoundTag();
        loaded.m_20223_(released);
        assertFalse(released.m_128441_("dots_echo"));
    }
}
