/*
 * Three tests that drive a started game through real right-clicks and ticks. Between them they
 * check the awakening a gateway gives, the rank raise and aspect evolution after a won Nightmare,
 * and the conditions an evolution waits for. sleeperOf makes the player a sleeper of one element.
 * dreamOf puts them to bed and returns the Dream Realm level, and use sets a block and
 * right-clicks it there. clearNightmare kills every tagged creature each tick, gathering chat,
 * until the player has left the Nightmare level.
 */
package net.melverio.shadow_slave.aspects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.melverio.shadow_slave.aspects.AbstractAspectRank.AspectRank;
import net.melverio.shadow_slave.aspects.AbstractAspectRank.SoulRank;
import net.melverio.shadow_slave.blocks.RightClick;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.client.screen.NightmarePartyScreen;
import net.melverio.shadow_slave.helpers.AspectEvolutionHelper;
import net.melverio.shadow_slave.helpers.AspectRankHelper;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.melverio.shadow_slave.registry.DawnBlockRegistry;
import net.melverio.shadow_slave.registry.DawnDimensionRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** Rank-ups through a gateway and a won Nightmare, with the aspect roll and the evolution they bring. */
class RankUpTest {
    @Test
    void aSleeperLeavingTheDreamRealmThroughAGatewayAwakensAndRollsAnAspectRank() {
        Launcher launcher = Launcher.start("GateWalker");
        ServerPlayer player = launcher.getPlayer();
        AspectComponent aspect = sleeperOf(player, Element.DRAGON);
        // Counted before the gateway, so the check below sees exactly one ability added by the
        // awakening.
        int abilities = aspect.getManualAbilityIds().size();
        ServerLevel dreamRealm = dreamOf(launcher, player);

        BlockPos gate = player.m_20183_().m_7918_(1, 0, 0);
        use(dreamRealm, gate, DawnBlockRegistry.GATEWAY.get(), player);

        // Going through the gateway sends the sleeper back to the Overworld.
        assertEquals(Level.OVERWORLD, player.m_9236_().m_46472_());
        assertEquals(1, aspect.getAspectRank().getRankLevel());
        assertEquals(SoulRank.Awakened, aspect.getAspectRank().getSoulRank());
        // The awakening rolls one of these three aspect ranks, so the test accepts any of them.
        assertTrue(Set.of(AspectRank.ASCENDED, AspectRank.TRANSCENDENT, AspectRank.SUPREME)
                .contains(aspect.getRolledAspectRank()));
        assertEquals(abilities + 1, aspect.getManualAbilityIds().size());
        // orElse(null) makes a missing capability fail at once with a NullPointerException on the
        // next line.
        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        assertEquals(150.0, soul.getMaxSoulEssence());
        assertEquals(150.0, soul.getSoulEssence(), 0.5);
    }

    @Test
    void winningATierTwoNightmareRaisesTheRankAndATranscendentAspectEvolves() {
        Launcher launcher = Launcher.start("Evolver");
        ServerPlayer player = launcher.getPlayer();
        AspectComponent aspect = sleeperOf(player, Element.RUNE);
        // Raised one step from the sleeper rank before the dream, so the tier-two win can take the
        // soul rank to Master.
        AspectRankHelper.applyRank(player, aspect, AspectRankRegistry.advance(aspect.getAspectRank(), 1));
        // Fixed at TRANSCENDENT so the win can show the step to SUPREME asserted below.
        aspect.setRolledAspectRank(AspectRank.TRANSCENDENT);
        ServerLevel dreamRealm = dreamOf(launcher, player);

        // A seed of the second tier opens a party; its only member enters and clears every wave.
        use(dreamRealm, player.m_20183_().m_7918_(2, 0, 0), DawnBlockRegistry.NIGHTMARE_SEED.get(), player);
        // Using the seed must open the party screen on the client; the test then finds the button
        // labelled "Enter the Nightmare" and presses it.
        NightmarePartyScreen party = assertInstanceOf(NightmarePartyScreen.class, Minecraft.m_91087_().f_91080_);
        party.m_6702_().stream().filter(child -> child instanceof Button button
                && button.m_6035_().getString().equals("Enter the Nightmare")).map(Button.class::cast).findFirst().get().m_5691_();
        // One tick lets the entry take effect before the dimension check.
        launcher.tick();
        assertEquals(DawnDimensionRegistry.NIGHTMARE_KEY, player.m_9236_().m_46472_());
        // clearNightmare returns once the player has been sent back out, with every chat line from
        // the fight.
        List<String> chat = clearNightmare(launcher, player);

        assertEquals(DawnDimensionRegistry.DREAM_REALM_KEY, player.m_9236_().m_46472_());
        assertEquals(SoulRank.Master, aspect.getAspectRank().getSoulRank());
        assertEquals(AspectRank.SUPREME, aspect.getRolledAspectRank());
        // The won Nightmare counts as this aspect's first evolution.
        assertEquals(1, aspect.getEvolutionCount());
        assertTrue(chat.contains("Your Aspect's true potential stirs - its Rank has evolved to SUPREME."), chat.toString());
    }

    @Test
    void anEvolutionWaitsForItsConditionsAndASoulAspectEvolvesIntoShadow() {
        Launcher launcher = Launcher.start("SoulShifter");
        ServerPlayer player = launcher.getPlayer();
        AspectComponent aspect = sleeperOf(player, Element.SOUL);
        // Raised two steps, giving rank level 2, which the Shadow evolution must keep.
        AspectRankHelper.applyRank(player, aspect, AspectRankRegistry.advance(aspect.getAspectRank(), 2));
        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);

        // Transcendent needs three unlocked abilities before it becomes Supreme.
        aspect.clearAbilities();
        aspect.addAbility("soul_strike");
        aspect.addAbility("soul_tether");
        aspect.setRolledAspectRank(AspectRank.TRANSCENDENT);
        assertFalse(AspectEvolutionHelper.tryEvolve(player, aspect));
        aspect.addAbility("harvest");
        assertTrue(AspectEvolutionHelper.tryEvolve(player, aspect));
        assertEquals(AspectRank.SUPREME, aspect.getRolledAspectRank());

        // Supreme Soul turns to Shadow at 750 max Soul Essence, at the same rank level, with a fresh ability.
        assertFalse(AspectEvolutionHelper.tryEvolve(player, aspect));
        soul.setMaxSoulEssence(750.0);
        // Earlier chat is drained so only the transformation line is left for the final check.
        launcher.takeChat();
        assertTrue(AspectEvolutionHelper.tryEvolve(player, aspect));
        assertEquals("shadow", aspect.getSourceElement());
        assertEquals(Element.SHADOW, aspect.getAspectRank().getElement());
        assertEquals(2, aspect.getAspectRank().getRankLevel());
        assertEquals(AspectRank.SACRED, aspect.getRolledAspectRank());
        assertEquals(2, aspect.getEvolutionCount());
        // The evolution leaves one manual ability in place of the three the Soul aspect had.
        assertEquals(1, aspect.getManualAbilityIds().size());
        assertEquals(List.of("Your Aspect's true potential stirs - it has transformed into Shadowed Soul Rank SACRED."),
                launcher.takeChat());
    }

    /**
     * Sets the element id first, then promotes; the same component is returned so tests can watch
     * the game change it.
     */
    private static AspectComponent sleeperOf(ServerPlayer player, Element element) {
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        aspect.setSourceElement(element.getId());
        AspectRankHelper.promoteToSleeper(player, aspect);
        return aspect;
    }

    /** A ranked player below Master who goes to bed dreams their way into the Dream Realm. */
    private static ServerLevel dreamOf(Launcher launcher, ServerPlayer player) {
        RightClick.bed(player);
        // One tick after the bed lets the player arrive in the Dream Realm before the check.
        launcher.tick();
        assertEquals(DawnDimensionRegistry.DREAM_REALM_KEY, player.m_9236_().m_46472_());
        return (ServerLevel) player.m_9236_();
    }

    /** The block set there, then right-clicked. */
    private static void use(ServerLevel level, BlockPos pos, Block block, ServerPlayer player) {
        level.m_7731_(pos, block.m_49966_(), 3);
        RightClick.on(player, pos);
    }

    /** The challenger slays every creature of each wave as it comes, until the Spell lets go. */
    private static List<String> clearNightmare(Launcher launcher, ServerPlayer player) {
        ServerLevel nightmare = (ServerLevel) player.m_9236_();
        List<String> chat = new ArrayList<>();
        // At most 2000 ticks, so a Nightmare that never lets go fails the checks after it instead
        // of looping forever; the loop stops as soon as the player's level changes.
        for (int i = 0; i < 2000 && player.m_9236_() == nightmare; i++) {
            // The box spans the whole world sideways, so only the tag decides which mobs are
            // struck.
            for (Mob mob : nightmare.m_6443_(Mob.class, new AABB(-3.0E7, -512, -3.0E7, 3.0E7, 512, 3.0E7),
                    mob -> mob.getPersistentData().m_128441_("dots_nightmare_instance"))) {
                // The damage is credited to the player and is far above any creature's health, so
                // each tagged mob dies as the player's kill.
                mob.m_6469_(player.m_269291_().m_269075_(player), 1000.0F);
            }
            launcher.tick();
            // Chat is read on every tick so that messages from each wave, not only the last, are
            // kept.
            chat.addAll(launcher.takeChat());
        }
        return chat;
    }
}
