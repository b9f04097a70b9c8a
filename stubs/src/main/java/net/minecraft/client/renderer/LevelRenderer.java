// Stand-in of the host's API for this mod.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public class LevelRenderer {
    private float rainDrawn;

    // Nothing is drawn; the game reads how hard it rains here to know how much rain to draw, kept in place of the rain.
    public void renderSnowAndRain(LightTexture lightTexture, float partialTick, double camX, double camY, double camZ) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level != null) {
            rainDrawn = level.getRainLevel(partialTick);
        }
    }

    /** How hard the rain last drawn fell, 0 for none. */
    public float rainDrawn() {
        return rainDrawn;
    }

    // There are no compiled chunks to rebuild.
    public void m_109818_() {
    }
}
