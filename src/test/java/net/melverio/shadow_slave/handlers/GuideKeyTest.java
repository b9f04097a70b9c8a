/*
 * Checks that the guide key is among the keys the mod registers, and that pressing it opens the
 * guide screen. It finds the keys by posting a registration event again and collecting each key
 * handed to register.
 */
package net.melverio.shadow_slave.handlers;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.melverio.shadow_slave.client.screen.GuideScreen;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The guide has a key of its own. */
class GuideKeyTest {
    @Test
    void guideKeyIsRegisteredAndOpensTheGuide() {
        Launcher.start("Reader");
        Minecraft minecraft = Minecraft.m_91087_();

        // The host keeps no list of registered keys, so the launcher's registration event is posted again.
        List<KeyMapping> registered = new ArrayList<>();
        // The anonymous subclass records each key instead of binding it, so the list holds
        // whatever the listeners pass to register.
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterKeyMappingsEvent(minecraft.f_91066_) {
            @Override
            public void register(KeyMapping key) {
                registered.add(key);
            }
        });
        assertTrue(registered.contains(KeybindHandler.GUIDE_KEY));

        // m_7249_(true) before the posted key event and m_7249_(false) after it frame the press
        // that the handler reacts to; the screen is checked only after the key is let go again.
        KeybindHandler.GUIDE_KEY.m_7249_(true);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(GLFW.GLFW_KEY_H, 0, GLFW.GLFW_PRESS, 0));
        KeybindHandler.GUIDE_KEY.m_7249_(false);
        assertInstanceOf(GuideScreen.class, minecraft.f_91080_);
    }
}
