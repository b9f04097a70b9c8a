/*
 * GeckoLib model binding for CrownOfTwilightMemory. Each getter returns a fixed path in the "dots"
 * namespace for geometry, texture and animation and ignores the animatable argument, so every
 * instance shares the same assets. Renaming a file under geo/armor, textures/models/armor or
 * animations breaks this model.
 */
package net.melverio.shadow_slave.client.model;

import net.melverio.shadow_slave.memories.tools.CrownOfTwilightMemory;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CrownOfTwilightModel extends GeoModel<CrownOfTwilightMemory> {
    @Override
    public ResourceLocation getModelResource(CrownOfTwilightMemory animatable) {
        return new ResourceLocation("dots", "geo/armor/crown_of_twilight.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(CrownOfTwilightMemory animatable) {
        return new ResourceLocation("dots", "textures/models/armor/crown_of_twilight.png");
    }

    @Override
    public ResourceLocation getAnimationResource(CrownOfTwilightMemory animatable) {
        return new ResourceLocation("dots", "animations/crown_of_twilight.animation.json");
    }
}
