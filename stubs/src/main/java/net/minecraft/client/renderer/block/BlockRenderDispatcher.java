// Stand-in of the host's API for this mod.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    /**
     * Draws nothing; the game's puts the block's model into the consumer.
     */
    public void m_234355_(BlockState state, BlockPos pos, Level level, PoseStack poseStack,
                          VertexConsumer consumer, boolean checkSides, RandomSource random) {
    }
}
