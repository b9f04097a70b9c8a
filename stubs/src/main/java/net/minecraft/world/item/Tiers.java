// Stand-in of the host's API for this mod.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    WOOD(59),
    STONE(131),
    IRON(250),
    DIAMOND(1561);

    private final int uses;

    Tiers(int uses) {
        this.uses = uses;
    }

    @Override
    public int m_6609_() {
        return uses;
    }
}
