/*
 * Renders the Weaver's Mask curio through CurioGeoRenderer with WeaversMaskModel, shifting it by
 * per-model offsets and wrapping every non-worn display context in an extra fixed pose adjustment
 * around the shared render call.
 */
package net.melverio.shadow_slave.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.melverio.shadow_slave.client.CurioGeoRenderer;
import net.melverio.shadow_slave.client.model.WeaversMaskModel;
import net.melverio.shadow_slave.memories.tools.WeaversMaskMemory;
import net.melverio.shadow_slave.registry.CurioGeoRendererRegistry;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class WeaversMaskRenderer extends CurioGeoRenderer<WeaversMaskMemory> {

    public WeaversMaskRenderer() {
        super(new WeaversMaskModel());
    }

    @Override
    protected void applyTransform(CurioGeoRendererRegistry.CurioModelData modelData, PoseStack matrixStack) {
        // Null model data means no offset is applied, not a failure.
        if (modelData != null) {
            matrixStack.m_252880_(modelData.getXOffset(), modelData.getYOffset(), modelData.getZOffset());
        }
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext transformType, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // NONE is treated as the worn render; GUI, hand, ground and other contexts get the extra
        // pose steps.
        boolean isWornRender = transformType == ItemDisplayContext.NONE;

        // m_85836_ here and m_85849_ below are guarded by the same flag, so they always run as a
        // pair around the (0, 2.5, 0.5) offset and the 180.0f step from Axis.f_252529_.
        if (!isWornRender) {
            poseStack.m_85836_();
            poseStack.m_85837_(0.0D, 2.5D, 0.5D);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(180.0f));
        }

        super.m_108829_(stack, transformType, poseStack, bufferSource, packedLight, packedOverlay);

        if (!isWornRender) {
            poseStack.m_85849_();
        }
    }
}
