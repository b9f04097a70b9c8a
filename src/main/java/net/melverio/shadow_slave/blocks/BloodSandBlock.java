/*
 * A SandBlock subclass that passes 0x8B2E20 as the first SandBlock constructor argument, along
 * with map colour f_283913_, a snare instrument, strength 0.5 and sound type f_56746_. All other
 * behaviour comes from SandBlock.
 */
package net.melverio.shadow_slave.blocks;

import net.minecraft.world.level.block.SandBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

public class BloodSandBlock extends SandBlock {

    public BloodSandBlock() {
        super(0x8B2E20, BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283913_)
                .m_280658_(NoteBlockInstrument.SNARE)
                .m_60978_(0.5f)
                .m_60918_(SoundType.f_56746_));
    }
}
