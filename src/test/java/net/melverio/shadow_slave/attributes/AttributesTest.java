/*
 * Tests for the attributes a player carries. They check how many are granted on awakening and
 * which ones each element may be offered. They also check the armour an Iron Body gives and how
 * eating iron raises its stage, the damage Spasmodic deals to a holder who stands still, and the
 * bonus a dice roll adds to a hit. Each test starts its own game and reads the player's attribute
 * component directly.
 */
package net.melverio.shadow_slave.attributes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.capabilities.components.AttributeComponent;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SAssignAbilityPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SSetAspectAndRankPacket;
import net.melverio.shadow_slave.registry.AttributeRegistry;
import net.melverio.shadow_slave.registry.BonusRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** The attributes an awakening leaves on a player, and what they do. */
class AttributesTest {
    /**
     * Attributes Light must never be given; Shadow and Rune are checked to be offered both of
     * them.
     */
    private static final Set<ResourceLocation> BANNED_FOR_LIGHT =
            Set.of(AttributeRegistry.CHILD_OF_SHADOWS, AttributeRegistry.SANGUINE);

    @Test
    void awakeningLeavesOneToThreeAttributesOfTheElementAndTheClientLearnsThem() {
        Launcher launcher = Launcher.start("MarkedOne");
        ServerPlayer player = launcher.getPlayer();
        // Chat from the start of the game is drained so the awakening message is the only new
        // line.
        launcher.takeChat();

        // The packet sent from the client with the Light id sets off the awakening on the server.
        DawnNetwork.INSTANCE.sendToServer(new C2SSetAspectAndRankPacket(Element.LIGHT.getId()));
        AttributeComponent attributes = player.getCapability(AttributeComponentProvider.ATTRIBUTE).orElse(null);
        List<ResourceLocation> granted = List.of(attributes.getAttributes());
        assertTrue(granted.size() >= 1 && granted.size() <= 3, granted.toString());
        assertTrue(granted.stream().noneMatch(BANNED_FOR_LIGHT::contains), granted.toString());
        // The expected line joins the names in the order they were granted, separated by ", ", so
        // the message must list them in that same order.
        String names = granted.stream().map(id -> AttributeRegistry.get(id).getName()).collect(Collectors.joining(", "));
        assertTrue(launcher.takeChat().contains("Your awakening leaves its mark: " + names));

        // After one tick the client copy must hold the same attributes; they are compared as sets,
        // so order does not matter there.
        launcher.tick();
        AttributeComponent clientAttributes = Minecraft.m_91087_().f_91074_
                .getCapability(AttributeComponentProvider.ATTRIBUTE).orElse(null);
        assertEquals(Set.copyOf(granted), Set.of(clientAttributes.getAttributes()));
    }

    @Test
    void eachElementIsOfferedOnlyTheAttributesNotBannedForIt() {
        // Only the mod is loaded, with no world, since eligibility is a registry lookup.
        Launcher.loadMod();
        List<ResourceLocation> light = AttributeRegistry.getEligibleForElement(Element.LIGHT);
        List<ResourceLocation> shadow = AttributeRegistry.getEligibleForElement(Element.SHADOW);
        List<ResourceLocation> rune = AttributeRegistry.getEligibleForElement(Element.RUNE);
        assertTrue(light.stream().noneMatch(BANNED_FOR_LIGHT::contains));
        assertTrue(light.contains(AttributeRegistry.RADIANT_BLESSING));
        assertFalse(shadow.contains(AttributeRegistry.RADIANT_BLESSING));
        assertTrue(shadow.containsAll(BANNED_FOR_LIGHT));
        // Rune is banned from none of them: it gets both shadow-side attributes and Radiant
        // Blessing.
        assertTrue(rune.containsAll(List.of(AttributeRegistry.CHILD_OF_SHADOWS, AttributeRegistry.SANGUINE,
                AttributeRegistry.RADIANT_BLESSING)));
    }

    @Test
    void anIronBodyArmoursItsHolderAndHardensWithTheIronTheyEat() {
        Launcher launcher = Launcher.start("IronEater");
        ServerPlayer player = launcher.getPlayer();
        AttributeComponent attributes = player.getCapability(AttributeComponentProvider.ATTRIBUTE).orElse(null);
        // Armour is measured before the attribute is added, so every later check is relative to
        // it.
        double armor = player.m_21051_(Attributes.f_22284_).m_22135_();
        attributes.addAttribute(AttributeRegistry.LESSER_IRON_BODY);
        // The armour bonus appears only after a tick.
        launcher.tick();
        assertEquals(armor + 4.0, player.m_21051_(Attributes.f_22284_).m_22135_(), 0.001);

        // Only iron feeds the body: a wither rose is left alone.
        ItemStack rose = new ItemStack(Items.f_41951_, 1);
        player.f_8941_.useItem(player, player.m_9236_(), rose, InteractionHand.MAIN_HAND);
        assertEquals(1, rose.m_41613_());
        assertEquals(0.0F, attributes.getIronConsumed());

        // An iron block is worth 9; the 23rd passes 200 and the body turns Greater.
        ItemStack blocks = new ItemStack(Items.f_41913_, 30);
        // 22 blocks make 22 × 9 = 198, still under 200, so the body stays Lesser.
        for (int i = 0; i < 22; i++) {
            player.f_8941_.useItem(player, player.m_9236_(), blocks, InteractionHand.MAIN_HAND);
        }
        assertTrue(attributes.hasAttribute(AttributeRegistry.LESSER_IRON_BODY));
        player.f_8941_.useItem(player, player.m_9236_(), blocks, InteractionHand.MAIN_HAND);
        // The 23rd block brings the total to 198 + 9 = 207, and 30 − 23 = 7 blocks are left.
        assertEquals(207.0F, attributes.getIronConsumed(), 0.01F);
        assertEquals(7, blocks.m_41613_());
        // The Greater stage replaces Lesser rather than being added beside it.
        assertEquals(List.of(AttributeRegistry.GREATER_IRON_BODY), Arrays.asList(attributes.getAttributes()));
        launcher.tick();
        assertEquals(armor + 8.0, player.m_21051_(Attributes.f_22284_).m_22135_(), 0.001);

        // Past 500 the body is Complete, and its armour alone is worn.
        ItemStack more = new ItemStack(Items.f_41913_, 33);
        // 207 + 33 × 9 = 504, past 500, so the body reaches Complete.
        for (int i = 0; i < 33; i++) {
            player.f_8941_.useItem(player, player.m_9236_(), more, InteractionHand.MAIN_HAND);
        }
        assertEquals(List.of(AttributeRegistry.COMPLETE_IRON_BODY), Arrays.asList(attributes.getAttributes()));
        launcher.tick();
        // The total is +16, not 4 + 8 + 16: only the Complete armour counts.
        assertEquals(armor + 16.0, player.m_21051_(Attributes.f_22284_).m_22135_(), 0.001);
    }

    @Test
    void spasmodicHurtsAHolderWhoStandsStill() {
        Launcher launcher = Launcher.start("Twitcher");
        ServerPlayer player = launcher.getPlayer();
        player.getCapability(AttributeComponentProvider.ATTRIBUTE).orElse(null).addAttribute(AttributeRegistry.SPASMODIC);

        // The first tick is a move from nowhere; the 40th still tick after it hurts, and every 10th after that.
        for (int i = 0; i < 60; i++) launcher.tick();
        assertEquals(16.0F, player.m_21223_());
        assertFalse(player.m_21023_(MobEffects.f_19596_));
    }

    @Test
    void aSoulBonusFromTheDiceAddsOneHitOfItsOwn() {
        Launcher launcher = Launcher.start("Gambler");
        ServerPlayer player = launcher.getPlayer();
        // Roll the Dice, in the first slot, keeps up each tick the 30% soul bonus its last roll left.
        DawnNetwork.INSTANCE.sendToServer(new C2SAssignAbilityPacket(0, 0, "roll_the_dice"));
        AttributeComponent attributes = player.getCapability(AttributeComponentProvider.ATTRIBUTE).orElse(null);
        // The dice outcome is set by hand, as the soul bonus of type "Bonus", so the roll is fixed
        // rather than random.
        attributes.setDiceKey(BonusRegistry.SOUL_BONUS);
        attributes.setDiceKeyType("Bonus");
        // A tick lets the ability apply the bonus before the attack.
        launcher.tick();
        Mob zombie = EntityType.f_20501_.m_20615_(player.m_284548_());
        player.m_284548_().m_7967_(zombie);
        float health = zombie.m_21223_();

        player.m_5706_(zombie);
        // A 30% soul bonus makes the hit 1.3 times the player's attack damage.
        assertEquals(health - player.m_21133_(Attributes.f_22281_) * 1.3, zombie.m_21223_(), 0.001);
    }
}
