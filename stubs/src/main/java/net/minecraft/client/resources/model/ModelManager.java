// Stand-in of the host's API for this mod.
package net.minecraft.client.resources.model;

public class ModelManager {
}
