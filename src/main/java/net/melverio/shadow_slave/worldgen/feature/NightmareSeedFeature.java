/*
 * Places a single nightmare seed block at the feature's origin, but only in the Dream Realm
 * dimension and only when the block state already at that position passes the check made before
 * the write. It returns true only when the block was placed, so in any other dimension or on a
 * rejected position the feature reports no placement.
 */
package net.melverio.shadow_slave.worldgen.feature;

import com.mojang.serialization.Codec;

import net.melverio.shadow_slave.registry.DawnBlockRegistry;
import net.melverio.shadow_slave.registry.DawnDimensionRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class NightmareSeedFeature extends Feature<NoneFeatureConfiguration> {

    public NightmareSeedFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.m_159774_();
        ServerLevel serverLevel = level.m_6018_();
        if (!serverLevel.m_46472_().equals(DawnDimensionRegistry.DREAM_REALM_KEY)) {
            return false;
        }
        BlockPos pos = ctx.m_159777_();
        if (!level.m_8055_(pos).m_60795_()) return false;
        // The block's default state is written with flag 3.
        level.m_7731_(pos, DawnBlockRegistry.NIGHTMARE_SEED.get().m_49966_(), 3);
        return true;
    }
}
