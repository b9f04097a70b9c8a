// Stand-in of the host's API for this mod.
package net.minecraft.world.level.dimension;

/**
 * The two flags the mod reads, whether the dimension has sky light and whether it has a ceiling,
 * and the lowest block height and the number of heights its levels span.
 */
public record DimensionType(boolean f_223549_, boolean f_63856_, int f_156647_, int f_156648_) {
}
