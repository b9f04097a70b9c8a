package net.melverio.shadow_slave.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.AttributeComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.client.DrawnText;
import net.melverio.shadow_slave.enchantments.active.BurningHeartEnchantment;
import net.melverio.shadow_slave.handlers.KeybindHandler;
import net.melverio.shadow_slave.helpers.AspectRankHelper;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SActivateMemoryAbilityPacket;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.melverio.shadow_slave.registry.DawnItemRegistry;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The memory-ability wheel on the ability key and the server's checks on an activation request. */
class MemoryWheelScreenTest {
    private static final GuiGraphics GRAPHICS = new GuiGraphics();

    @Test
    void wheelFiresTheHoveredAbilityOfTheHeldMemoryOnKeyRelease() {
        Launcher launcher = Launcher.start("WheelCaster");
        ServerPlayer player = launcher.getPlayer();
        awaken(player);
        ItemStack memory = holdMemoryWith(launcher, player, EnchantmentRegistry.SECOND_WIND, EnchantmentRegistry.BURNING_HEART);
        float health = player.m_21223_();
        launcher.takeChat();

        assertFalse(castFirstSlot(launcher));

        assertNull(Minecraft.m_91087_().f_91080_);
        // [Second Wind] costs health; how much depends on the rolled flaw and attributes.
        assertTrue(player.m_21223_() < health);
        long now = player.m_9236_().m_46467_();
        assertTrue(EnchantmentHelper.isAbilityOnCooldown(memory, EnchantmentRegistry.SECOND_WIND, now));
        assertTrue(launcher.takeChat().contains("You burn a piece of yourself to fuel the rune-lattice."));

        // The client's clock follows the server's: the slot shows its cooldown, then fires again once it has passed.
        health = player.m_21223_();
        assertTrue(castFirstSlot(launcher));
        assertEquals(health, player.m_21223_());
        for (int wait = EnchantmentHelper.getRemainingCooldownTicks(memory, EnchantmentRegistry.SECOND_WIND,
                player.m_9236_().m_46467_()); wait > 0; wait--) {
            tickOnTheMove(launcher, player, wait);
        }
        health = player.m_21223_();
        assertFalse(castFirstSlot(launcher));
        assertTrue(player.m_21223_() < health);
    }

    // Slot 0, the first ability of the held memory, sits at the top of the wheel: the key released
    // over it fires it. Answers whether the wheel showed the slot on cooldown.
    private static boolean castFirstSlot(Launcher launcher) {
        MemoryWheelScreen wheel = pressAbilityKey(launcher);
        int cx = wheel.f_96543_ / 2;
        int cy = wheel.f_96544_ / 2;
        boolean onCooldown = DrawnText.render(wheel, cx, cy - 70).contains("On cooldown");
        KeybindHandler.MEMORY_ABILITY_KEY.m_7249_(false);
        wheel.m_7920_(GLFW.GLFW_KEY_R, 0, 0);
        wheel.m_88315_(GRAPHICS, cx, cy - 70, 0);
        return onCooldown;
    }

    @Test
    void activationIsRefusedOnCooldownWhenTheAbilityCannotActivateOrIsNotHeld() {
        Launcher launcher = Launcher.start("WheelRefused");
        ServerPlayer player = launcher.getPlayer();
        awaken(player);
        ItemStack memory = holdMemoryWith(launcher, player, EnchantmentRegistry.SECOND_WIND, EnchantmentRegistry.BURNING_HEART);
        long now = player.m_9236_().m_46467_();

        // Burning Heart holds no charge yet, so it neither fires nor goes on cooldown.
        DawnNetwork.sendToServer(new C2SActivateMemoryAbilityPacket(EnchantmentRegistry.BURNING_HEART));
        assertFalse(EnchantmentHelper.isAbilityOnCooldown(memory, EnchantmentRegistry.BURNING_HEART, now));

        // An ability no held or summoned memory grants does nothing.
        float health = player.m_21223_();
        DawnNetwork.sendToServer(new C2SActivateMemoryAbilityPacket(EnchantmentRegistry.BANISH));
        assertEquals(health, player.m_21223_());

        DawnNetwork.sendToServer(new C2SActivateMemoryAbilityPacket(EnchantmentRegistry.SECOND_WIND));
        float paid = player.m_21223_();
        assertTrue(paid < health);
        // A second request while the cooldown runs costs nothing.
        DawnNetwork.sendToServer(new C2SActivateMemoryAbilityPacket(EnchantmentRegistry.SECOND_WIND));
        assertEquals(paid, player.m_21223_());

        // Once charged, Burning Heart spends its charge.
        memory.m_41784_().m_128350_(BurningHeartEnchantment.CHARGE_TAG, 20.0F);
        DawnNetwork.sendToServer(new C2SActivateMemoryAbilityPacket(EnchantmentRegistry.BURNING_HEART));
        assertEquals(0.0F, memory.m_41783_().m_128457_(BurningHeartEnchantment.CHARGE_TAG));
        assertTrue(EnchantmentHelper.isAbilityOnCooldown(memory, EnchantmentRegistry.BURNING_HEART, now));
    }

    @Test
    void burningHeartsFireOnTheOffHandWeaponFadesWithItsTime() {
        Launcher launcher = Launcher.start("WheelKindler");
        ServerPlayer player = launcher.getPlayer();
        awaken(player);
        ItemStack sword = new ItemStack(Items.f_42383_);
        player.m_21008_(InteractionHand.OFF_HAND, sword);
        ItemStack memory = holdMemoryWith(launcher, player, EnchantmentRegistry.SECOND_WIND, EnchantmentRegistry.BURNING_HEART);
        memory.m_41784_().m_128350_(BurningHeartEnchantment.CHARGE_TAG, 20.0F);

        DawnNetwork.sendToServer(new C2SActivateMemoryAbilityPacket(EnchantmentRegistry.BURNING_HEART));
        assertEquals(Map.of(Enchantments.f_44981_, 2), net.minecraft.world.item.enchantment.EnchantmentHelper.m_44831_(sword));
        for (int tick = 0; tick < 600; tick++) {
            tickOnTheMove(launcher, player, tick);
        }
        assertEquals(Map.of(), net.minecraft.world.item.enchantment.EnchantmentHelper.m_44831_(sword));
        assertTrue(launcher.takeChat().contains("The fire in your weapon fades."));
    }

    @Test
    void aRekindledFireFadesOnlyWithItsOwnTimeAndLeavesTheWeaponsOwnFireAspect() {
        Launcher launcher = Launcher.start("WheelRekindler");
        ServerPlayer player = launcher.getPlayer();
        awaken(player);
        // The rolled attributes go, so that none (Spasmodic, say) kills the player standing still meanwhile.
        AttributeComponent attributes = player.getCapability(AttributeComponentProvider.ATTRIBUTE).resolve().get();
        for (ResourceLocation attribute : attributes.getAttributes()) {
            attributes.removeAttribute(attribute);
        }
        ItemStack sword = new ItemStack(Items.f_42383_);
        net.minecraft.world.item.enchantment.EnchantmentHelper.m_44865_(Map.of(Enchantments.f_44981_, 1), sword);
        player.m_21008_(InteractionHand.OFF_HAND, sword);
        ItemStack memory = holdMemoryWith(launcher, player, EnchantmentRegistry.SECOND_WIND, EnchantmentRegistry.BURNING_HEART);

        // Kindled twice, the second time once the cooldown has passed.
        for (int kindle = 0; kindle < 2; kindle++) {
            memory.m_41784_().m_128350_(BurningHeartEnchantment.CHARGE_TAG, 20.0F);
            DawnNetwork.sendToServer(new C2SActivateMemoryAbilityPacket(EnchantmentRegistry.BURNING_HEART));
            assertEquals(Map.of(Enchantments.f_44981_, 2), net.minecraft.world.item.enchantment.EnchantmentHelper.m_44831_(sword));
            for (int tick = 0; tick < 100; tick++) {
                launcher.tick();
            }
        }
        for (int tick = 200; tick < 600; tick++) {
            launcher.tick();
        }
        // The first fire's time is up, but the second still burns.
        assertEquals(Map.of(Enchantments.f_44981_, 2), net.minecraft.world.item.enchantment.EnchantmentHelper.m_44831_(sword));
        for (int tick = 600; tick < 700; tick++) {
            launcher.tick();
        }
        assertEquals(Map.of(Enchantments.f_44981_, 1), net.minecraft.world.item.enchantment.EnchantmentHelper.m_44831_(sword));
    }

    @Test
    void keyOpensNoWheelBeforeAwakeningAndFiresAtOnceForASingleAbility() {
        Launcher launcher = Launcher.start("WheelSleeper");
        ServerPlayer player = launcher.getPlayer();
        holdMemoryWith(launcher, player, EnchantmentRegistry.SECOND_WIND);
        float health = player.m_21223_();

        // Not yet awakened: the key does nothing.
        pressAbilityKey(launcher);
        assertNull(Minecraft.m_91087_().f_91080_);
        assertEquals(health, player.m_21223_());

        // Awakened with one ability: the key fires it without a wheel.
        awaken(player);
        pressAbilityKey(launcher);
        assertNull(Minecraft.m_91087_().f_91080_);
        // [Second Wind] costs health; how much depends on the rolled flaw and attributes.
        assertTrue(player.m_21223_() < health);
    }

    // The player steps to and fro, then the game ticks. A player whose awakening rolled Spasmodic and
    // stands still is hurt every 10 ticks and dies within a long wait, dropping the held memory.
    private static void tickOnTheMove(Launcher launcher, ServerPlayer player, int tick) {
        player.m_6034_(player.m_20185_() + (tick % 2 == 0 ? 0.5 : -0.5), player.m_20186_(), player.m_20189_());
        launcher.tick();
    }

    // An awakened player: an element, the Sleeper rank, then the Awakened rank (level 1).
    private static void awaken(ServerPlayer player) {
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).resolve().get();
        AspectRankHelper.grantAspirant(player, aspect, Element.SHADOW);
        AspectRankHelper.promoteToSleeper(player, aspect);
        AspectRankHelper.applyRank(player, aspect, AspectRankRegistry.advance(aspect.getAspectRank(), 1));
    }

    private static ItemStack holdMemoryWith(Launcher launcher, ServerPlayer player, ResourceLocation... abilities) {
        ItemStack memory = new ItemStack(DawnItemRegistry.MIDNIGHT_SHARD.get());
        for (var ability : abilities) {
            EnchantmentHelper.addMemoryEnchantment(memory, ability);
        }
        player.m_21008_(InteractionHand.MAIN_HAND, memory);
        launcher.tick();
        return memory;
    }

    // The key is up for a tick, then goes down; the client tick sees the press and opens the wheel.
    private static MemoryWheelScreen pressAbilityKey(Launcher launcher) {
        KeybindHandler.MEMORY_ABILITY_KEY.m_7249_(false);
        launcher.tick();
        KeybindHandler.MEMORY_ABILITY_KEY.m_7249_(true);
        launcher.tick();
        return Minecraft.m_91087_().f_91080_ instanceof MemoryWheelScreen wheel ? wheel : null;
    }
}
