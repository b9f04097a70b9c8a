/*
 * GeckoLib model binding for WeaversMaskMemory. Each getter returns a fixed "dots" path for
 * geometry, texture and animation and ignores the animatable argument, so every instance shares
 * the same assets. The geometry and texture live under the armor folders, even though the item
 * type is in the tools package.
 */
package net.melverio.shadow_slave.client.model;

import net.melverio.shadow_slave.memories.tools.WeaversMaskMemory;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class WeaversMaskModel extends GeoModel<WeaversMaskMemory> {
    @Override
    public ResourceLocation getModelResource(WeaversMaskMemory animatable) {
        return new ResourceLocation("dots", "geo/armor/weavers_mask.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(WeaversMaskMemory animatable) {
        return new ResourceLocation("dots", "textures/models/armor/weavers_mask.png");
    }

    @Override
    public ResourceLocation getAnimationResource(WeaversMaskMemory animatable) {
        return new ResourceLocation("dots", "animations/weavers_mask.animation.json");
    }
}
