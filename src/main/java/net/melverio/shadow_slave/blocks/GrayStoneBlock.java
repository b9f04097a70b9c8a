/*
 * Plain building block with no behaviour of its own; every setting, including the map colour,
 * matches PaleStoneBlock's exactly.
 */
package net.melverio.shadow_slave.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public class GrayStoneBlock extends Block {
    public GrayStoneBlock() {
        super(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_()
                .m_60913_(
                        1.5f,
                        6.0f
                )
                .m_60918_(SoundType.f_56742_)
        );
    }
}
