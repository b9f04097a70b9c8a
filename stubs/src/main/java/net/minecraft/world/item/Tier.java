// Stand-in of the host's API for this mod.
package net.minecraft.world.item;

public interface Tier {
    int m_6609_();
}
