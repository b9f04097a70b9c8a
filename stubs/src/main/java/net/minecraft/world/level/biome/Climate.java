// Stand-in of the host's API for this mod.
package net.minecraft.world.level.biome;

public class Climate {
    /** No climate noise exists in this host; a sampler is only passed along to the biome source. */
    public record Sampler() {
    }
}
