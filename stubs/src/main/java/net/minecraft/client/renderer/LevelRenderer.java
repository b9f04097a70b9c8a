// Stand-in of the host's API for this mod.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public class LevelRenderer {
    // Nothing is drawn; the game reads how hard it rains here to know how much rain to draw.
    public void renderSnowAndRain(LightTexture lightTexture, float partialTick, double camX, double camY, double camZ) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level != null) {
            level.getRainLevel(partialTick);
        }
    }

    // There are no compiled chunks to rebuild.
    public void m_109818_() {
    }
}
