package net.melverio.shadow_slave.aspects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.AttributeComponent;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.melverio.shadow_slave.registry.DawnDimensionRegistry;
import net.melverio.shadow_slave.registry.FlawRegistry;
import net.melverio.shadow_slave.registry.InnateAbilityRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** The flaw and innate ability a player is given on clearing the first Nightmare. */
class FlawAndInnateTest {
    @Test
    void clearingTheFirstNightmareGivesAFlawAndAnInnateThatTickWithThePlayer() {
        Launcher launcher = Launcher.start("Flawed");
        ServerPlayer player = launcher.getPlayer();
        // Asleep without an element, the player is asked for one; left of the first option wraps to the last, Soul.
        MinecraftForge.EVENT_BUS.post(new PlayerSleepInBedEvent(player, Optional.of(player.m_20183_())));
        Screen screen = Minecraft.m_91087_().f_91080_;
        press(screen, "◀");
        press(screen, "✓ Choose");

        // Every wave of the Nightmare is cut down as it appears, until the Spell ranks the player.
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        for (int i = 0; i < 2000 && aspect.getAspectRank() == null; i++) {
            launcher.tick();
            if (player.m_9236_().m_46472_() == DawnDimensionRegistry.NIGHTMARE_KEY) {
                for (Mob mob : player.m_9236_().m_6443_(Mob.class, player.m_20191_().m_82400_(256), Mob::m_6084_)) {
                    mob.m_6469_(player.m_269291_().m_269075_(player), Float.MAX_VALUE);
                }
            }
        }
        AbstractAspectRank rolled = aspect.getAspectRank();
        assertNotNull(rolled, "no rank after the first Nightmare");
        assertEquals(AbstractAspectRank.SoulRank.Sleeper, rolled.getSoulRank());
        assertTrue(FlawRegistry.getPool(Element.SOUL).stream()
                .anyMatch(flaw -> flaw.get().getId().equals(rolled.getFlawId())), rolled.getFlawId());
        assertTrue(InnateAbilityRegistry.getPool(Element.SOUL).stream()
                .anyMatch(innate -> innate.get().getId().equals(rolled.getInnateAbilityId())), rolled.getInnateAbilityId());

        // The roll draws on the player's own randomness, so it is repeated until the pair asserted below comes up.
        AbstractAspectRank chosen = rolled;
        for (int i = 0; i < 1000 && !("undying_hunger".equals(chosen.getFlawId())
                && "unburdened_soul".equals(chosen.getInnateAbilityId())); i++) {
            chosen = AspectRankRegistry.roll(Element.SOUL, player.m_217043_());
        }
        assertEquals("undying_hunger", chosen.getFlawId());
        aspect.setAspectRank(chosen);
        // Attributes rolled at awakening (Feather Light hastens too) are dropped, so only the flaw and innate act.
        AttributeComponent attributes = player.getCapability(AttributeComponentProvider.ATTRIBUTE).orElse(null);
        for (ResourceLocation id : attributes.getAttributes()) attributes.removeAttribute(id);
        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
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

    private static void press(Screen screen, String label) {
        screen.m_6702_().stream()
                .filter(child -> child instanceof Button button && button.m_6035_().getString().equals(label))
                .map(Button.class::cast)
                .findFirst().orElseThrow(() -> new AssertionError("No button " + label))
                .m_5691_();
    }
}
