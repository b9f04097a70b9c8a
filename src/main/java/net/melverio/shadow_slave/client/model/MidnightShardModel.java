/*
 * GeckoLib model binding for MidnightShardMemory. Each getter returns a fixed "dots" path for
 * geometry, texture and animation and ignores the animatable argument, so every instance shares
 * the same assets. The geometry and texture sit under the weapon folders, not the armor ones used
 * by worn pieces.
 */
package net.melverio.shadow_slave.client.model;

import net.melverio.shadow_slave.memories.weapons.MidnightShardMemory;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class MidnightShardModel extends GeoModel<MidnightShardMemory> {

    @Override
    public ResourceLocation getModelResource(MidnightShardMemory animatable) {
        return new ResourceLocation("dots", "geo/weapon/midnight_shard.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(MidnightShardMemory animatable) {
        return new ResourceLocation("dots", "textures/models/weapon/midnight_shard.png");
    }

    @Override
    public ResourceLocation getAnimationResource(MidnightShardMemory animatable) {
        return new ResourceLocation("dots", "animations/midnight_shard.animation.json");
    }
}
