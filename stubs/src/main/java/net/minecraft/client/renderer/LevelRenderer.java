// Stand-in of the host's API for this mod.
package net.minecraft.client.renderer;

public class LevelRenderer {
    // There are no compiled chunks to rebuild.
    public void m_109818_() {
    }
}
