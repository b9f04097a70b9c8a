package net.melverio.shadow_slave.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.capabilities.components.LoadoutComponent;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.handlers.KeybindHandler;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SAssignAbilityPacket;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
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

    private static void press(Launcher launcher, KeyMapping key) {
        key.m_7249_(true);
        launcher.tick();
        key.m_7249_(false);
        launcher.tick();
    }
}
