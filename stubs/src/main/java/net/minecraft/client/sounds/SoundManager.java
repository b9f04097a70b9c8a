// Stand-in of the host's API for this mod.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    // There is no sound engine; a played sound is heard by nobody.
    public void m_120367_(SoundInstance sound) {
    }
}
