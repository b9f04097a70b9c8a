/*
 * Plain building block with no behaviour of its own, set up like GrayStoneBlock and PaleStoneBlock
 * with the same 1.5 and 6.0 pair, but a different map colour.
 */
package net.melverio.shadow_slave.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public class InfectedBloodStoneBricksBlock extends Block {
    public InfectedBloodStoneBricksBlock() {
        super(Properties.m_284310_().m_284180_(MapColor.f_283913_).m_60999_()
                .m_60913_(
                        1.5f,
                        6.0f
                )
                .m_60918_(SoundType.f_56742_)
        );
    }
}
