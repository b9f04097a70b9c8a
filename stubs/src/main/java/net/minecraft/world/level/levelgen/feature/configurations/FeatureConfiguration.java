// Stand-in of the host's API for this mod.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
