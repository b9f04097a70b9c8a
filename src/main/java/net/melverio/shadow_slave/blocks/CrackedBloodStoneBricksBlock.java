/*
 * A plain block with map colour f_283913_, the m_60999_ setting, m_60913_ given 1.5 and 6.0, and
 * sound f_56742_. These match the uncracked bricks, but each class sets them on its own.
 */
package net.melverio.shadow_slave.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public class CrackedBloodStoneBricksBlock extends Block {

    public CrackedBloodStoneBricksBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283913_)
                .m_60999_()
                .m_60913_(1.5f, 6.0f)
                .m_60918_(SoundType.f_56742_));
    }
}
