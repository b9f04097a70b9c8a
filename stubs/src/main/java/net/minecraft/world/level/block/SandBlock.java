// Stand-in of the host's API for this mod.
package net.minecraft.world.level.block;

public class SandBlock extends Block {
    public SandBlock(int dustColor, Properties properties) {
        super(properties);
    }
}
