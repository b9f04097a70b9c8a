/*
 * Renders the Nightmare Mantle curio through CurioGeoRenderer with its own model. The pose is
 * shifted by the per-model offsets registered in CurioGeoRendererRegistry.
 */
package net.melverio.shadow_slave.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.melverio.shadow_slave.client.CurioGeoRenderer;
import net.melverio.shadow_slave.client.model.NightmareMantleModel;
import net.melverio.shadow_slave.memories.garments.NightmareMantleMemory;
import net.melverio.shadow_slave.registry.CurioGeoRendererRegistry;

public class NightmareMantleRenderer extends CurioGeoRenderer<NightmareMantleMemory> {

    public NightmareMantleRenderer() {
        super(new NightmareMantleModel());
    }

    @Override
    protected void applyTransform(CurioGeoRendererRegistry.CurioModelData modelData, PoseStack matrixStack) {
        // Null model data skips the offset, leaving the mantle at the pose the caller set up.
        if (modelData != null) {
            matrixStack.m_252880_(
                    modelData.getXOffset(),
                    modelData.getYOffset(),
                    modelData.getZOffset()
            );
        }
    }
}
