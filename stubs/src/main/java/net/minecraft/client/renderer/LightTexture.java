// Stand-in of the host's API for this mod.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public class LightTexture {
    // Nothing is lit; the game reads the sky's darkness here to light the world by.
    public void updateLightTexture(float partialTick) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level != null) {
            level.getSkyDarken(partialTick);
        }
    }
}
