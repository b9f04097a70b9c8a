// Stand-in of the host's API for this mod.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
