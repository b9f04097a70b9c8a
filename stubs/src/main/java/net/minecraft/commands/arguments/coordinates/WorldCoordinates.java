// Stand-in of the host's API for this mod.
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

// Three typed coordinates, each absolute or relative (~) to the source's position.
public class WorldCoordinates {
    private final double[] values;
    private final boolean[] relative;

    public WorldCoordinates(double[] values, boolean[] relative) {
        this.values = values;
        this.relative = relative;
    }

    public BlockPos getBlockPos(CommandSourceStack source) {
        Vec3 base = source.m_81371_();
        return BlockPos.m_274561_(
                relative[0] ? base.f_82479_ + values[0] : values[0],
                relative[1] ? base.f_82480_ + values[1] : values[1],
                relative[2] ? base.f_82481_ + values[2] : values[2]);
    }
}
