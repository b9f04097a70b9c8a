/*
 * Exercises true names, aspect names, the shadow and true-sight senses, and concealment, with one
 * launcher per test. Results are read both on the server player and through the client's Minecraft
 * instance. aspect resolves the aspect capability, and zombieAt spawns a zombie at exact
 * coordinates for the sense checks. Each test changes server state through grants, events or
 * equipment, ticks where the client has to catch up, and then asserts on stored names, the display
 * name or whether an entity glows.
 */
package net.melverio.shadow_slave.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.helpers.AspectRankHelper;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.helpers.TrueNameHelper;
import net.melverio.shadow_slave.registry.AttributeRegistry;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** True names, aspect names, the senses and concealment, as players and their clients meet them. */
class TrueNamesAndSensesTest {
    private static AspectComponent aspect(net.minecraft.world.entity.player.Player player) {
        // resolve().get() throws NoSuchElementException when the capability is absent, so the test
        // fails at once.
        return player.getCapability(AspectComponentProvider.ASPECT).resolve().get();
    }

    private static Entity zombieAt(ServerLevel level, double x, double y, double z) {
        Entity zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_7678_(x, y, z, 0, 0);
        level.m_7967_(zombie);
        return zombie;
    }

    @Test
    void aTrueNameIsGivenOnceAndReachesTheClientAndLaterObservers() {
        Launcher launcher = Launcher.start("Namer");
        ServerPlayer player = launcher.getPlayer();
        ServerPlayer other = launcher.addPlayer("Named");
        // Madness past its cap overrides every other trait of the name.
        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get().setMadness(7_200_000);

        // With madness at 7_200_000, the grant produces "Lost From Height", and that one name then
        // shows on the server component, in TrueNameDisplayHandler and on the client player.
        TrueNameHelper.tryGrant(player);
        assertEquals("Lost From Height", aspect(player).getTrueName());
        assertEquals("Lost From Height", TrueNameDisplayHandler.getTrueName(player.m_20148_()));
        assertEquals("Lost From Height", aspect(Minecraft.m_91087_().f_91074_).getTrueName());
        // The game shows the player by the display name, which the mod's mixin prefixes with the true name.
        assertEquals("Lost From Height (Namer)", player.m_5446_().getString());
        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get().setMadness(0);
        // After madness drops to 0, a second grant leaves the existing name in place, so a true
        // name is given only once.
        TrueNameHelper.tryGrant(player);
        assertEquals("Lost From Height", aspect(player).getTrueName());

        // Another player's name reaches this client when it starts to see that player.
        TrueNameHelper.tryGrant(other);
        String otherName = aspect(other).getTrueName();
        // The other player's name is only required to be non-blank and different from the first,
        // because the test does not fix its exact value.
        assertFalse(otherName.isBlank());
        assertNotEquals("Lost From Height", otherName);
        // player is the one who starts tracking and other is the one tracked; the event alone,
        // with no tick, is enough for the lookup by other's UUID to return its name.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, other));
        assertEquals(otherName, TrueNameDisplayHandler.getTrueName(other.m_20148_()));
    }

    @Test
    void anAspectNameJoinsAnOpenerAndACloserOfTheChosenElement() {
        Launcher launcher = Launcher.start("Runeling");
        ServerPlayer player = launcher.getPlayer();
        AspectRankHelper.grantAspirant(player, aspect(player), Element.RUNE);

        // Six openers times six closers allow 36 names. The produced name is passed as the failure
        // message so that a mismatch shows it.
        assertTrue(aspect(player).getAspectName().matches(
                "(Rune|Sigil|Ward|Glyph|Spell|Manath)(weaver|smith|binder|warden|scribe|caster)"),
                aspect(player).getAspectName());
        // Registering names for RUNE after its names already exist is refused with
        // IllegalStateException.
        assertThrows(IllegalStateException.class,
                () -> AspectNameHandler.register(Element.RUNE, List.of("Any"), List.of("thing")));
    }

    @Test
    void theShadowSenseShowsNearbyCreaturesInTheDarkAndTrueSightAlways() {
        Launcher launcher = Launcher.start("Seer");
        ServerPlayer player = launcher.getPlayer();
        // Another player online, with no senses of their own, changes nothing on this client.
        launcher.addPlayer("Blind");
        ServerLevel level = player.m_284548_();
        BlockPos feet = player.m_20183_();
        // The near zombie stands 5.5 blocks east of the player's block corner and the far one
        // 30.5, both centred in z by the added 0.5. Only the near one falls within the shadow
        // sense's reach, while true sight shows both.
        Entity near = zombieAt(level, feet.m_123341_() + 5.5, feet.m_123342_(), feet.m_123343_() + 0.5);
        Entity far = zombieAt(level, feet.m_123341_() + 30.5, feet.m_123342_(), feet.m_123343_() + 0.5);
        player.getCapability(AttributeComponentProvider.ATTRIBUTE).resolve().get()
                .addAttribute(AttributeRegistry.CHILD_OF_SHADOWS);

        // Under open daylight sky the shadow sense shows nothing.
        launcher.tick();
        // Two ticks in the open leave even the near zombie unlit, so the shadow sense depends on
        // darkness and not on distance alone.
        launcher.tick();
        assertFalse(glows(near));

        // Under a roof, creatures within its reach glow on the client.
        level.m_7731_(feet.m_6630_(3), Blocks.f_50069_.m_49966_(), 3);
        // One tick after a block is set three above the player's feet, the near zombie glows,
        // while the far one at 30.5 stays out of reach.
        launcher.tick();
        assertTrue(glows(near));
        assertFalse(glows(far));

        // True sight needs no darkness.
        level.m_7471_(feet.m_6630_(3), false);
        // The far zombie glowing after this shows that true sight reaches past the shadow sense's
        // range.
        SensesHandler.addSense(player, SensesHandler.TRUE_SIGHT, 40);
        launcher.tick();
        assertTrue(glows(near));
        assertTrue(glows(far));
        SensesHandler.removeSense(player, SensesHandler.TRUE_SIGHT);
        launcher.tick();
        // Removing true sight takes effect within one tick: the far zombie stops glowing.
        assertFalse(glows(far));
    }

    @Test
    void concealingGearHidesItsWearerOnlyWhileWorn() {
        Launcher launcher = Launcher.start("Hidden");
        ServerPlayer player = launcher.getPlayer();
        TrueNameHelper.tryGrant(player);
        String trueName = aspect(player).getTrueName();
        ItemStack chest = new ItemStack(Items.f_42469_);
        EnchantmentHelper.addMemoryEnchantment(chest, EnchantmentRegistry.CONCEALING);

        // Concealment follows what is worn, so the item must be equipped and a tick run before
        // isConcealed turns true.
        player.m_8061_(EquipmentSlot.CHEST, chest);
        launcher.tick();
        assertTrue(ConcealingHandler.isConcealed(player.m_20148_()));
        // A concealed player shows only the plain name.
        assertEquals("Hidden", player.m_5446_().getString());
        // A further 45 ticks leave the player concealed, so concealment does not run out while the
        // item stays worn.
        for (int i = 0; i < 45; i++) launcher.tick();
        assertTrue(ConcealingHandler.isConcealed(player.m_20148_()));

        // Putting ItemStack.f_41583_ in the chest slot ends concealment within one tick, and the
        // display name returns to the true name followed by the plain name in brackets.
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        launcher.tick();
        assertFalse(ConcealingHandler.isConcealed(player.m_20148_()));
        assertEquals(trueName + " (Hidden)", player.m_5446_().getString());
    }

    // Whether the client draws the entity glowing: the game asks Minecraft, where the mod's mixin consults the senses.
    private static boolean glows(Entity entity) {
        return Minecraft.m_91087_().shouldEntityAppearGlowing(entity);
    }
}
