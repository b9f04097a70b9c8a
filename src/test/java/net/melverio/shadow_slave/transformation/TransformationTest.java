/*
 * Checks shape-shifting through /weave transform. Taking a form sets the player's maximum health,
 * speed, standing hitbox and flight from that creature, and the client's own player learns the
 * form through TransformationHandler. The ability key answers for the current form. revert
 * restores the player's own values and clears the form on both sides. Forms that cannot be taken
 * are refused with chat lines and leave the player untransformed.
 */
package net.melverio.shadow_slave.transformation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.melverio.shadow_slave.handlers.KeybindHandler;
import net.melverio.shadow_slave.handlers.TransformationHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Taking another creature's form with /weave transform, its ability key, and going back. */
class TransformationTest {
    @Test
    void aFormBringsItsHealthSpeedAndFlightAndRevertingTakesThemAway() {
        Launcher launcher = Launcher.start("Shapeshifter");
        ServerPlayer player = launcher.getPlayer();
        // The base speed is kept so that the form's speed can be checked as a multiple of it and
        // the revert can be checked against it.
        double speed = player.m_21051_(Attributes.f_22279_).m_22135_();
        // Health starts at 10 of 20; after taking the form it reads 20 of the enderman's 40.
        player.m_21153_(10.0F);
        launcher.takeChat();

        assertEquals(List.of("You have taken the form of minecraft:enderman."),
                launcher.runCommand("/weave transform minecraft:enderman"));
        // An enderman has 40 health against a player's 20 and moves at 0.3 against 0.25.
        assertEquals(40.0, player.m_21051_(Attributes.f_22276_).m_22135_(), 0.001);
        assertEquals(20.0F, player.m_21223_(), 0.001F);
        // 0.3 / 0.25 = 1.2, so the form's speed is the base times 1.2.
        assertEquals(speed * 1.2, player.m_21051_(Attributes.f_22279_).m_22135_(), 0.0001);
        // The client's player already has the form, with no tick run in between.
        assertEquals(EntityType.f_20566_, TransformationHandler.getTransformationType(Minecraft.m_91087_().f_91074_));
        // The form's own size (the mod's hitbox mixin): an enderman stands 2.9 tall.
        assertEquals(2.9F, player.m_6972_(Pose.STANDING).f_20378_, 0.001F);

        // The mapping is held down while a key event is posted on the Forge bus, since the ability
        // handler reacts to the event; an enderman's form answers that it has none.
        KeybindHandler.TRANSFORMATION_ABILITY_KEY.m_7249_(true);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(GLFW.GLFW_KEY_N, 0, GLFW.GLFW_PRESS, 0));
        KeybindHandler.TRANSFORMATION_ABILITY_KEY.m_7249_(false);
        assertEquals(List.of("This form has no special ability."), launcher.takeChat());

        // A bat's form replaces the enderman's bonuses and lets the player fly.
        launcher.runCommand("/weave transform minecraft:bat");
        // The bat's maximum health of 6 replaces the enderman's 40 instead of adding to it.
        assertEquals(6.0, player.m_21051_(Attributes.f_22276_).m_22135_(), 0.001);
        assertTrue(player.m_150110_().f_35936_);
        // Going straight on to a squid, which cannot fly, takes the bat's flight away.
        launcher.runCommand("/weave transform minecraft:squid");
        assertFalse(player.m_150110_().f_35936_);
        // The bat is taken again so that revert is checked from a form that flies.
        launcher.runCommand("/weave transform minecraft:bat");

        assertEquals(List.of("You have returned to your own form."), launcher.runCommand("/weave transform revert"));
        assertEquals(20.0, player.m_21051_(Attributes.f_22276_).m_22135_(), 0.001);
        assertEquals(speed, player.m_21051_(Attributes.f_22279_).m_22135_(), 0.0001);
        assertFalse(player.m_150110_().f_35936_);
        assertNull(TransformationHandler.getTransformationType(player));
        // 1.8 is the player's own standing height, back from the enderman's 2.9.
        assertEquals(1.8F, player.m_6972_(Pose.STANDING).f_20378_, 0.001F);
        assertNull(TransformationHandler.getTransformationType(Minecraft.m_91087_().f_91074_));
    }

    @Test
    void formsThatCannotBeTakenAreRefused() {
        Launcher launcher = Launcher.start("Mimic");
        launcher.takeChat();

        // An armor stand is refused with a reason and then a failure line; an unknown id is
        // reported by name.
        assertEquals(List.of("That can't be transformed into.", "You could not take the form of minecraft:armor_stand."),
                launcher.runCommand("/weave transform minecraft:armor_stand"));
        assertEquals(List.of("Unknown entity type: minecraft:nothing"),
                launcher.runCommand("/weave transform minecraft:nothing"));
        // Neither refusal leaves the player in a form.
        assertNull(TransformationHandler.getTransformationType(launcher.getPlayer()));
    }
}
