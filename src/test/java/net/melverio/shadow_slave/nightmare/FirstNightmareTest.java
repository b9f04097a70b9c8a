/*
 * Drives the First Nightmare through the Launcher. A rankless player is put to sleep, either by a
 * bed right-click or by a nearly full SleepComponent meter. The ChooseElementScreen then opens on
 * the client, and its Choose button moves the player into the NIGHTMARE_KEY level. Ticking until
 * the player is back in the Overworld must yield a Sleeper rank. Around the trip, what was carried
 * before is gone inside and returned afterwards, and dying inside drops only what was picked up
 * there. chooseTheElementOnScreen needs that screen to be open already.
 */
package net.melverio.shadow_slave.nightmare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.blocks.RightClick;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.SleepComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SleepComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.client.screen.ChooseElementScreen;
import net.melverio.shadow_slave.registry.DawnDimensionRegistry;
import net.melverio.shadow_slave.registry.FlawRegistry;
import net.melverio.shadow_slave.registry.InnateAbilityRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** Going to bed without a rank: the Spell takes the player into the First Nightmare, and winning it makes a Sleeper. */
class FirstNightmareTest {
    @Test
    void sleepingLeadsIntoTheFirstNightmareAndWinningItGrantsSleeper() {
        Launcher launcher = Launcher.start("Dreamer");
        ServerPlayer player = launcher.getPlayer();
        // Five of one item go into the inventory so that slot 0 can be checked twice: empty inside
        // the Nightmare, then holding the same five after it ends.
        player.m_150109_().m_36054_(new ItemStack(Items.f_42416_, 5));
        RightClick.bed(player);
        // After the bed click m_5803_ must be false, and the element screen must already be open,
        // since the next call fails at once without it.
        assertFalse(player.m_5803_());

        chooseTheElementOnScreen(launcher);
        assertEquals(DawnDimensionRegistry.NIGHTMARE_KEY, player.m_9236_().m_46472_());
        assertTrue(player.m_150109_().m_8020_(0).m_41619_());

        // The challenger slays every creature of each wave as it comes, until the Spell lets go. They keep on
        // the move, stepping to and fro, as one whose awakening rolled Spasmodic must between the waves, and
        // mend between blows, as one whose awakening rolled Clumsy must when a blow turns back on them.
        ServerLevel nightmare = (ServerLevel) player.m_9236_();
        List<String> chat = new ArrayList<>();
        // The loop runs at most 1000 iterations and stops the tick the player's level becomes the
        // Overworld. If that never happens, the assertion after the loop fails.
        for (int i = 0; i < 1000 && player.m_9236_().m_46472_() != Level.OVERWORLD; i++) {
            // The box spans ±3.0E7 horizontally and -512 to 512 vertically, so the whole level is
            // scanned. Only mobs carrying the "dots_nightmare_instance" persistent tag count as
            // wave creatures.
            for (Mob mob : nightmare.m_6443_(Mob.class, new AABB(-3.0E7, -512, -3.0E7, 3.0E7, 512, 3.0E7),
                    mob -> mob.getPersistentData().m_128441_("dots_nightmare_instance"))) {
                // Each tagged mob takes damage from the player equal to its own current m_21223_
                // value, once per tick.
                mob.m_6469_(player.m_269291_().m_269075_(player), mob.m_21223_());
            }
            // Sets m_21153_ to m_21233_ every tick, the mending the block comment above calls for.
            player.m_21153_(player.m_21233_());
            // Even i steps +0.5 on x and odd i steps -0.5, so every two ticks the player returns
            // to the same spot instead of drifting.
            player.m_6034_(player.m_20185_() + (i % 2 == 0 ? 0.5 : -0.5), player.m_20186_(), player.m_20189_());
            launcher.tick();
            // takeChat drains the messages of each tick, so they are collected here to check later
            // that "The final wave rises..." was announced at some point.
            chat.addAll(launcher.takeChat());
        }

        assertEquals(Level.OVERWORLD, player.m_9236_().m_46472_());
        assertTrue(chat.contains("The final wave rises..."), chat.toString());
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        assertEquals("shadow", aspect.getSourceElement());
        AbstractAspectRank rolled = aspect.getAspectRank();
        assertEquals(AbstractAspectRank.SoulRank.Sleeper, rolled.getSoulRank());
        // The Sleeper rank carries a flaw and an innate ability from the element's own pools.
        assertTrue(FlawRegistry.getPool(Element.SHADOW).stream()
                .anyMatch(flaw -> flaw.get().getId().equals(rolled.getFlawId())), rolled.getFlawId());
        assertTrue(InnateAbilityRegistry.getPool(Element.SHADOW).stream()
                .anyMatch(innate -> innate.get().getId().equals(rolled.getInnateAbilityId())), rolled.getInnateAbilityId());
        assertEquals(100.0, player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null).getMaxSoulEssence());
        // Slot 0 holds the same item, five of it, as before entry, so the stash comes back whole.
        assertEquals(Items.f_42416_, player.m_150109_().m_8020_(0).m_41720_());
        assertEquals(5, player.m_150109_().m_8020_(0).m_41613_());
    }

    @Test
    void aFullSleepMeterPutsARanklessPlayerToSleepAndTheSpellCallsSoonAfter() {
        Launcher launcher = Launcher.start("Insomniac");
        ServerPlayer player = launcher.getPlayer();
        SleepComponent sleep = player.getCapability(SleepComponentProvider.SLEEP).orElse(null);
        // The meter is set one below its maximum so a single tick fills it. Chat is drained first
        // so the next takeChat shows only that tick's messages.
        sleep.setSleepValue(sleep.getMaxSleepValue() - 1.0);
        launcher.takeChat();

        launcher.tick();
        assertTrue(launcher.takeChat().contains("You succumb to sleep..."));
        assertTrue(player.m_21023_(MobEffects.f_19610_));
        // Once asleep, the meter must have dropped below 2.0 rather than staying full.
        assertTrue(sleep.getSleepValue() < 2.0);

        // No screen is open after 50 more ticks, and the ChooseElementScreen is open after 70,
        // which brackets when the Spell calls.
        for (int i = 0; i < 50; i++) launcher.tick();
        assertNull(Minecraft.m_91087_().f_91080_);
        for (int i = 0; i < 20; i++) launcher.tick();
        assertInstanceOf(ChooseElementScreen.class, Minecraft.m_91087_().f_91080_);
    }

    @Test
    void dyingInTheNightmareDropsOnlyTheArenasFindsAndTheStashReturnsOnRespawn() {
        Launcher launcher = Launcher.start("Fallen");
        ServerPlayer player = launcher.getPlayer();
        player.m_150109_().m_36054_(new ItemStack(Items.f_42616_, 6));
        player.m_150109_().m_36054_(new ItemStack(Items.f_42425_));
        SleepComponent sleep = player.getCapability(SleepComponentProvider.SLEEP).orElse(null);
        sleep.setSleepValue(sleep.getMaxSleepValue() - 1.0);
        // 71 ticks is the one tick that fills the meter plus the 70 after which the previous test
        // finds the element screen open.
        for (int i = 0; i < 71; i++) launcher.tick();
        chooseTheElementOnScreen(launcher);
        ServerLevel nightmare = player.m_284548_();
        assertEquals(DawnDimensionRegistry.NIGHTMARE_KEY, nightmare.m_46472_());

        // Two of an item are picked up inside the arena; these are the only drops expected on
        // death.
        player.m_150109_().m_36054_(new ItemStack(Items.f_42517_, 2));
        // 1000.0F of damage kills outright. The list that follows must then be exactly one item
        // entity of the arena item within 8 blocks, so neither stashed item dropped.
        player.m_6469_(nightmare.m_269111_().m_269549_(), 1000.0F);
        assertTrue(player.m_21224_());
        assertEquals(List.of(Items.f_42517_), nightmare.m_6443_(ItemEntity.class, player.m_20191_().m_82400_(8.0),
                item -> !item.m_213877_()).stream().map(item -> item.m_32055_().m_41720_()).toList());

        // Respawns through the server's player list with false as the second argument, and the
        // stash is then checked on the returned player.
        ServerPlayer respawned = launcher.getServer().m_6846_().m_11236_(player, false);
        // Slots 0 and 1 hold the stash in the order it was added: the six of the first item, then
        // the single second item.
        assertEquals(Items.f_42616_, respawned.m_150109_().m_8020_(0).m_41720_());
        assertEquals(6, respawned.m_150109_().m_8020_(0).m_41613_());
        assertEquals(Items.f_42425_, respawned.m_150109_().m_8020_(1).m_41720_());
    }

    // The Spell's screen offers the elements; its Choose button takes the player into the Nightmare.
    private static void chooseTheElementOnScreen(Launcher launcher) {
        // Fails unless the client's current screen is a ChooseElementScreen. The button is matched
        // by its exact label "✓ Choose", and get() throws if no child has that label.
        ChooseElementScreen screen = assertInstanceOf(ChooseElementScreen.class, Minecraft.m_91087_().f_91080_);
        screen.m_6702_().stream().filter(child -> child instanceof Button button
                && button.m_6035_().getString().equals("✓ Choose")).map(Button.class::cast).findFirst().get().m_5691_();
        // One tick after the click lets the choice take effect, so callers find the player already
        // in the Nightmare.
        launcher.tick();
    }
}
