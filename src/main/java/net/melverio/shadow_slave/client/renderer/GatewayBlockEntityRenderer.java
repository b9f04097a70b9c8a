/*
 * Draws a gateway block entity as a full block model. It uses the stored disguise block's default
 * state when one is set, otherwise the gateway's own state. Each frame it picks the render type
 * for that state and draws the block model at the entity's position into the matching buffer.
 */
package net.melverio.shadow_slave.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.melverio.shadow_slave.blocks.entity.GatewayBlockEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class GatewayBlockEntityRenderer implements BlockEntityRenderer<GatewayBlockEntity>
{
    /**
     * The context is not needed because all rendering goes through the client's block renderer
     * each frame.
     */
    @SuppressWarnings("unused")
    public GatewayBlockEntityRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(GatewayBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = blockEntity.m_58904_();
        // Without a level there is no world data to draw the block against, so nothing is drawn.
        if (level == null) return;

        // Render the disguise block if set, otherwise the gateway's own state
        BlockState renderState = blockEntity.hasDisguise() ? blockEntity.getDisguiseBlock().m_49966_()
                : blockEntity.m_58900_();
        // Returns early when the chosen state passes its m_60795_ check, so no model is drawn for
        // it.
        if (renderState.m_60795_()) return;

        BlockPos pos = blockEntity.m_58899_();
        @SuppressWarnings("deprecation")
        BlockRenderDispatcher dispatcher = Minecraft.m_91087_().m_91289_();
        // The buffer is chosen from the state itself, so a disguise with a different layer is
        // drawn in the right buffer.
        RenderType renderType = ItemBlockRenderTypes.m_109282_(renderState);

        poseStack.m_85836_();
        // Passes the real position and level so the model uses the surroundings at that spot, and
        // the level's random source for any model variation.
        dispatcher.m_234355_(
                renderState,
                pos,
                level,
                poseStack,
                bufferSource.m_6299_(renderType),
                true,
                level.f_46441_
        );
        // Pairs with the push before the draw so the pose stack is left as it was received.
        poseStack.m_85849_();
    }
}
