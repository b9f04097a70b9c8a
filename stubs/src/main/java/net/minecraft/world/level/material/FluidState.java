// Stand-in of the host's API for this mod.
package net.minecraft.world.level.material;

/** The host knows one fluid, water, and only whether a position holds it. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState(true);
    public static final FluidState WATER = new FluidState(false);

    private final boolean empty;

    private FluidState(boolean empty) {
        this.empty = empty;
    }

    public boolean m_76178_() {
        return empty;
    }
}
