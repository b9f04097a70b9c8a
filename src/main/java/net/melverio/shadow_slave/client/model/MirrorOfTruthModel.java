/*
 * GeckoLib model binding for MirrorOfTruthMemory. Each getter returns a fixed "dots" path for
 * geometry, texture and animation and ignores the animatable argument, so every instance shares
 * the same assets. The geometry and texture are read from the tool folders, and the animation from
 * the animations folder.
 */
package net.melverio.shadow_slave.client.model;

import net.melverio.shadow_slave.memories.tools.MirrorOfTruthMemory;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class MirrorOfTruthModel extends GeoModel<MirrorOfTruthMemory> {
    @Override
    public ResourceLocation getModelResource(MirrorOfTruthMemory animatable) {
        return new ResourceLocation("dots", "geo/tool/mirror_of_truth.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(MirrorOfTruthMemory animatable) {
        return new ResourceLocation("dots", "textures/models/tool/mirror_of_truth.png");
    }

    @Override
    public ResourceLocation getAnimationResource(MirrorOfTruthMemory animatable) {
        return new ResourceLocation("dots", "animations/mirror_of_truth.animation.json");
    }
}
