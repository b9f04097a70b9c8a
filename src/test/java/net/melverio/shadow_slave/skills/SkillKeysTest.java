package net.melverio.shadow_slave.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.capabilities.components.LoadoutComponent;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.handlers.KeybindHandler;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SAssignAbilityPacket;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** The four skill keys fire the modes of their slots, within the mode's cost and cooldown. */
class SkillKeysTest {
    @Test
    void aModeFiresFromItsOwnKeyOnlyWhenPaidForAndOffCooldown() {
        Launcher launcher = Launcher.start("KeyPresser");
        ServerPlayer player = ElementAbilitiesTest.holderOf(launcher, Element.SHADOW, "shadow_step", "shadow_step");
        // Move the step from the first slot to the third: the assignment keeps one slot per mode.
        DawnNetwork.INSTANCE.sendToServer(new C2SAssignAbilityPacket(0, 2, "shadow_step"));
        LoadoutComponent loadout = player.getCapability(LoadoutComponentProvider.LOADOUT).orElse(null);
        double z = player.m_20182_().f_82481_;

        press(launcher, KeybindHandler.SKILL_KEY_1);
        press(launcher, KeybindHandler.SKILL_KEY_2);
        assertEquals(z, player.m_20182_().f_82481_, 0.001);

        press(launcher, KeybindHandler.SKILL_KEY_3);
        assertEquals(z + 8.0, player.m_20182_().f_82481_, 0.001);
        assertEquals(2.0F, loadout.getAbilityMastery("shadow_step"));
        launcher.tick();
        LoadoutComponent clientLoadout = Minecraft.m_91087_().f_91074_.getCapability(LoadoutComponentProvider.LOADOUT).orElse(null);
        assertEquals(2.0F, clientLoadout.getAbilityMastery("shadow_step"));

        // The three-second cooldown holds the next press back.
        press(launcher, KeybindHandler.SKILL_KEY_3);
        assertEquals(z + 8.0, player.m_20182_().f_82481_, 0.001);
        for (int i = 0; i < 60; i++) launcher.tick();

        // Without the 20 Soul Essence the step costs, nothing happens and nothing is spent.
        ElementAbilitiesTest.soulCore(player).setSoulEssence(10.0);
        press(launcher, KeybindHandler.SKILL_KEY_3);
        assertEquals(z + 8.0, player.m_20182_().f_82481_, 0.001);
        assertEquals(10.0, ElementAbilitiesTest.soulCore(player).getSoulEssence(), 0.5);

        ElementAbilitiesTest.soulCore(player).setSoulEssence(100.0);
        press(launcher, KeybindHandler.SKILL_KEY_3);
        assertEquals(z + 16.0, player.m_20182_().f_82481_, 0.001);
    }

    @Test
    void aChargedModeReleasesOnlyAfterAPressThatPassedItsChecks() {
        Launcher launcher = Launcher.start("Commander");
        ServerPlayer player = ElementAbilitiesTest.holderOf(launcher, Element.DRAGON, "commanding_voice", "commanding_voice.pacify");
        Mob zombie = EntityType.f_20501_.m_20615_(player.m_284548_());
        zombie.m_7678_(player.m_20185_() + 3.0, player.m_20186_(), player.m_20189_(), 0.0F, 0.0F);
        player.m_284548_().m_7967_(zombie);
        ElementAbilitiesTest.soulCore(player).setSoulEssence(100.0);

        // Held for 30 ticks, the call costs 50 and cows creatures of up to 30 health, the zombie's 20 among them.
        assertEquals(50.0, holdAndRelease(launcher, player, 30), 0.5);
        assertEquals(9, zombie.m_21124_(MobEffects.f_19613_).m_19564_());

        // On its ten-second cooldown the press is refused, and so is its release.
        zombie.m_21195_(MobEffects.f_19613_);
        assertEquals(0.0, holdAndRelease(launcher, player, 30), 0.5);
        assertFalse(zombie.m_21023_(MobEffects.f_19613_));
    }

    @Test
    void aModeAssignedWhileItsKeyIsHeldDoesNotReleaseOnThatPress() {
        Launcher launcher = Launcher.start("LateAssigner");
        ServerPlayer player = ElementAbilitiesTest.holderOf(launcher, Element.DRAGON, "commanding_voice", "commanding_voice.pacify");
        Mob zombie = EntityType.f_20501_.m_20615_(player.m_284548_());
        zombie.m_7678_(player.m_20185_() + 3.0, player.m_20186_(), player.m_20189_(), 0.0F, 0.0F);
        player.m_284548_().m_7967_(zombie);
        ElementAbilitiesTest.soulCore(player).setSoulEssence(100.0);
        holdAndRelease(launcher, player, 30);
        zombie.m_21195_(MobEffects.f_19613_);
        ElementAbilitiesTest.soulCore(player).setSoulEssence(100.0);

        // The first key goes down on an empty slot; the call is put back on it before the key comes up.
        DawnNetwork.INSTANCE.sendToServer(new C2SAssignAbilityPacket(0, 1, "commanding_voice.pacify"));
        KeybindHandler.SKILL_KEY_1.m_7249_(true);
        launcher.tick();
        DawnNetwork.INSTANCE.sendToServer(new C2SAssignAbilityPacket(0, 0, "commanding_voice.pacify"));
        for (int i = 0; i < 30; i++) launcher.tick();
        KeybindHandler.SKILL_KEY_1.m_7249_(false);
        launcher.tick();
        assertFalse(zombie.m_21023_(MobEffects.f_19613_));
    }

    /** Holds the first skill key for the ticks given and answers the Soul Essence its release spent. */
    private static double holdAndRelease(Launcher launcher, ServerPlayer player, int ticks) {
        KeybindHandler.SKILL_KEY_1.m_7249_(true);
        for (int i = 0; i < ticks; i++) launcher.tick();
        double essence = ElementAbilitiesTest.soulCore(player).getSoulEssence();
        KeybindHandler.SKILL_KEY_1.m_7249_(false);
        launcher.tick();
        return essence - ElementAbilitiesTest.soulCore(player).getSoulEssence();
    }

    private static void press(Launcher launcher, KeyMapping key) {
        key.m_7249_(true);
        launcher.tick();
        key.m_7249_(false);
        launcher.tick();
    }
}
