// Stand-in of the host's API for this mod.
package net.minecraft.world.level.dimension;

/** Only the two flags the mod reads: whether the dimension has sky light, and whether it has a ceiling. */
public record DimensionType(boolean f_223549_, boolean f_63856_) {
}
