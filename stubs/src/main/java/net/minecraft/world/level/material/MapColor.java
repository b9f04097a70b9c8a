// Stand-in of the host's API for this mod.
package net.minecraft.world.level.material;

/** A map colour; nothing draws maps here, so a colour is only its name. */
public final class MapColor {
    public static final MapColor f_283748_ = new MapColor("f_283748_");
    public static final MapColor f_283750_ = new MapColor("f_283750_");
    public static final MapColor f_283761_ = new MapColor("f_283761_");
    public static final MapColor f_283832_ = new MapColor("f_283832_");
    public static final MapColor f_283889_ = new MapColor("f_283889_");
    public static final MapColor f_283913_ = new MapColor("f_283913_");
    public static final MapColor f_283927_ = new MapColor("f_283927_");
    public static final MapColor f_283947_ = new MapColor("f_283947_");

    private final String name;

    private MapColor(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
