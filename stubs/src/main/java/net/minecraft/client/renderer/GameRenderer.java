// Stand-in of the host's API for this mod.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    // No shaders are loaded, as before the game's first resource reload.
    public static ShaderInstance m_172808_() {
        return null;
    }

    public static ShaderInstance m_172811_() {
        return null;
    }

    public static ShaderInstance m_172817_() {
        return null;
    }

    public Camera m_109153_() {
        return mainCamera;
    }
}
