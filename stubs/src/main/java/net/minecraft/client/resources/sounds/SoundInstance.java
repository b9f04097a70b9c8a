// Stand-in of the host's API for this mod.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
