/*
 * GeckoLib model binding for PuppeteersShroudMemory. Each getter returns a fixed path in the
 * "dots" namespace for geometry, texture and animation and ignores the animatable argument, so
 * every instance shares the same assets. The geometry and texture are read from the armor
 * subfolders.
 */
package net.melverio.shadow_slave.client.model;

import net.melverio.shadow_slave.memories.armors.PuppeteersShroudMemory;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class PuppeteersShroudModel extends GeoModel<PuppeteersShroudMemory> {
    @Override
    public ResourceLocation getModelResource(PuppeteersShroudMemory animatable) {
        return new ResourceLocation("dots", "geo/armor/puppeteers_shroud.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(PuppeteersShroudMemory animatable) {
        return new ResourceLocation("dots", "textures/models/armor/puppeteers_shroud.png");
    }

    @Override
    public ResourceLocation getAnimationResource(PuppeteersShroudMemory animatable) {
        return new ResourceLocation("dots", "animations/puppeteers_shroud.animation.json");
    }
}
