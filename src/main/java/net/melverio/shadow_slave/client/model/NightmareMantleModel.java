/*
 * GeckoLib model binding for NightmareMantleMemory. Each getter returns a fixed path in the "dots"
 * namespace for geometry, texture and animation and ignores the animatable argument, so every
 * instance shares the same assets. The geometry and texture live under the armor folders alongside
 * the other worn pieces.
 */
package net.melverio.shadow_slave.client.model;

import net.melverio.shadow_slave.memories.garments.NightmareMantleMemory;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class NightmareMantleModel extends GeoModel<NightmareMantleMemory> {
    @Override
    public ResourceLocation getModelResource(NightmareMantleMemory animatable) {
        return new ResourceLocation("dots", "geo/armor/nightmare_mantle.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(NightmareMantleMemory animatable) {
        return new ResourceLocation("dots", "textures/models/armor/nightmare_mantle.png");
    }

    @Override
    public ResourceLocation getAnimationResource(NightmareMantleMemory animatable) {
        return new ResourceLocation("dots", "animations/nightmare_mantle.animation.json");
    }
}
