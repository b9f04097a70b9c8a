package net.melverio.shadow_slave.aspects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** The flaw and innate ability of a Sleeper rank, rolled as on clearing the first Nightmare, tick with the player. */
class FlawAndInnateTest {
    @Test
    void aRolledSleeperRanksFlawAndInnateTickWithThePlayer() {
        Launcher launcher = Launcher.start("Flawed");
        ServerPlayer player = launcher.getPlayer();
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        aspect.setSourceElement("soul");
        // The roll draws on the player's own randomness, so it is repeated until the pair asserted below comes up.
        AbstractAspectRank chosen = AspectRankRegistry.roll(Element.SOUL, player.m_217043_());
        for (int i = 0; i < 1000 && !("undying_hunger".equals(chosen.getFlawId())
                && "unburdened_soul".equals(chosen.getInnateAbilityId())); i++) {
            chosen = AspectRankRegistry.roll(Element.SOUL, player.m_217043_());
        }
        assertEquals("undying_hunger", chosen.getFlawId());
        aspect.setAspectRank(chosen);
        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        // A Soul Sleeper's core: 100 essence at most, none regenerated.
        soul.setMaxSoulEssence(100.0);
        soul.setSoulEssenceRegen(0.0);
        soul.setSoulEssence(10.0);
        player.m_21195_(MobEffects.f_19596_);
        for (int i = 0; i < 200; i++) launcher.tick();

        // Undying Hunger leaks 1 essence every 40 ticks; Unburdened Soul hastens a soul below a fifth of its essence.
        assertEquals(5.0, soul.getSoulEssence(), 1e-9);
        assertTrue(player.m_21023_(MobEffects.f_19596_));

        // With essence above a fifth, the innate no longer hastens the player.
        soul.setSoulEssence(50.0);
        player.m_21195_(MobEffects.f_19596_);
        for (int i = 0; i < 200; i++) launcher.tick();
        assertEquals(45.0, soul.getSoulEssence(), 1e-9);
        assertFalse(player.m_21023_(MobEffects.f_19596_));
    }

    @Test
    void aMobsBlowBeforeThePlayersTickFraysTheShadowAndBreaksTheRunes() {
        Launcher launcher = Launcher.start("Frayed");
        ServerPlayer shade = launcher.getPlayer();
        ServerPlayer scribe = launcher.addPlayer("Scribe");
        sleeperWithFlaw(shade, Element.SHADOW, "unraveling_edges");
        sleeperWithFlaw(scribe, Element.RUNE, "brittle_inscription");
        scribe.getPersistentData().m_128356_("RuneWardExpiry", 1000L);
        Mob zombie = EntityType.f_20501_.m_20615_(shade.m_284548_());
        zombie.m_7678_(shade.m_20185_() + 1.0, shade.m_20186_(), shade.m_20189_(), 0, 0);
        shade.m_284548_().m_7967_(zombie);
        launcher.tick();

        // The zombie strikes in the level's tick, which comes before the players' own.
        for (ServerPlayer player : List.of(shade, scribe)) {
            player.m_6469_(player.m_269291_().m_269333_(zombie), 2.0F);
        }
        launcher.tick();
        assertEquals(0, shade.m_21124_(MobEffects.f_19613_).m_19564_());
        assertFalse(scribe.getPersistentData().m_128441_("RuneWardExpiry"));

        // A second blow once the player can be hurt again frays one stack further.
        for (int i = 0; i < 10; i++) launcher.tick();
        shade.m_6469_(shade.m_269291_().m_269333_(zombie), 2.0F);
        launcher.tick();
        assertEquals(1, shade.m_21124_(MobEffects.f_19613_).m_19564_());
    }

    private static void sleeperWithFlaw(ServerPlayer player, Element element, String flawId) {
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        aspect.setSourceElement(element.getId());
        aspect.setAspectRank(AspectRankRegistry.reconstruct(element, 0, flawId, null, null, null));
    }
}
