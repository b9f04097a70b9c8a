/*
 * A LeavesBlock with map colour f_283913_, strength 0.2, sound f_56740_ and the other listed
 * property settings. It passes lambdas that return false for the spawn, suffocation and view
 * checks. m_213898_ is overridden with an empty body.
 */
package net.melverio.shadow_slave.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class CorruptedLeavesBlock extends LeavesBlock {

    public CorruptedLeavesBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283913_)
                .m_60978_(0.2f)
                .m_60977_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                // isValidSpawn
                .m_60922_((state, level, pos, type) -> false)
                // isSuffocating
                .m_60960_((state, level, pos) -> false)
                // isViewBlocking
                .m_60971_((state, level, pos) -> false)
                .m_278183_());
    }

    /**
     * Because the body never calls super, none of the LeavesBlock logic for this call runs, and
     * the state and level are left as they were.
     */
    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Keep leaves alive indefinitely - no decay logic
    }
}
