// Stand-in of the host's API for this mod.
package net.minecraft.sounds;

public enum SoundSource {
    MUSIC,
    HOSTILE,
    PLAYERS
}
