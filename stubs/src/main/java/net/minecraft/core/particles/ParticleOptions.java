// Stand-in of the host's API for this mod.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
