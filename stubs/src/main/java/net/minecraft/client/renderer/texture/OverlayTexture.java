// Stand-in of the host's API for this mod.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    // No hurt tint (u 0) and no white flash (v 10), packed as u | v << 16.
    public static final int f_118083_ = 10 << 16;
}
