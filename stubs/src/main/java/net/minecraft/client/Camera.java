// Stand-in of the host's API for this mod.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;

public class Camera {
    // The game sets the camera up at the player every frame, so it is read from the player here.
    public BlockPos m_90588_() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player != null ? player.m_20183_() : BlockPos.f_121853_;
    }
}
