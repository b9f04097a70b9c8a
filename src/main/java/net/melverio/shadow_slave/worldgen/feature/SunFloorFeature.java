/*
 * Carves one 16×16 chunk column of a world-generation feature, covering the full build height, by
 * handing SunFloor.carve a box snapped to chunk boundaries. The box does not depend on where the
 * origin sits inside the chunk.
 */
package net.melverio.shadow_slave.worldgen.feature;

import com.mojang.serialization.Codec;

import net.melverio.shadow_slave.worldgen.structure.SunFloor;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class SunFloorFeature extends Feature<NoneFeatureConfiguration> {

    public SunFloorFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos pos = context.m_159777_();

        // Carve the one 16x16 column this placement covers, full world-height range.
        int minX = (pos.m_123341_() >> 4) << 4;
        // The shift pair floors to a multiple of 16, including for negatives. For example, x = -5
        // gives -5 >> 4 = -1, then -1 << 4 = -16, which is the chunk's west edge.
        int minZ = (pos.m_123343_() >> 4) << 4;
        // BoundingBox bounds are inclusive, so 15 is added to the minimum and one is subtracted
        // from the upper height bound.
        BoundingBox chunkBox = new BoundingBox(
                minX, level.m_141937_(), minZ,
                minX + 15, level.m_151558_() - 1, minZ + 15);
        SunFloor.carve(level, chunkBox, level.m_7328_());
        // Always reports success, whatever the carve wrote.
        return true;
    }
}
