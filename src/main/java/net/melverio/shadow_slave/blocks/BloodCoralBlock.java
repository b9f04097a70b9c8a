/*
 * A plain block with map colour f_283913_, the m_60999_ setting, strength 1.5 and sound type
 * f_56753_. It has no behaviour beyond these properties.
 */
package net.melverio.shadow_slave.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public class BloodCoralBlock extends Block {

    public BloodCoralBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283913_)
                .m_60999_()
                .m_60978_(1.5f)
                .m_60918_(SoundType.f_56753_));
    }
}
