// Stand-in of the host's API for this mod.
package net.minecraft.client.model.geom;

// No geometry is baked, so a part has no cubes or children.
public final class ModelPart {
}
