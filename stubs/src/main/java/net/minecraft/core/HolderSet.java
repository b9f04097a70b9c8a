// Stand-in of the host's API for this mod.
package net.minecraft.core;

public interface HolderSet<T> {
    boolean m_203333_(Holder<T> holder);
}
