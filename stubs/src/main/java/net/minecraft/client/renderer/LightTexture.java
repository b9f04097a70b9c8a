// Stand-in of the host's API for this mod.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public class LightTexture {
    private float skyDarken = 1.0F;

    // Nothing is lit: the sky's darkness the game reads here to light the world by is kept in place of the pixels.
    public void updateLightTexture(float partialTick) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level != null) {
            skyDarken = level.getSkyDarken(partialTick);
        }
    }

    /** The sky light the texture was last filled with: 1 by full day, 0.2 at night. */
    public float skyDarken() {
        return skyDarken;
    }
}
