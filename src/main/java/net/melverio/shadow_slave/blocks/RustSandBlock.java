/*
 * Falling sand block built like OchreSandBlock, with the same 9121312 dust colour argument, snare
 * instrument and 0.5 strength, differing only in its map colour field.
 */
package net.melverio.shadow_slave.blocks;

import net.minecraft.world.level.block.SandBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

public class RustSandBlock extends SandBlock {
    public RustSandBlock() {
        super(
                9121312,
                Properties.m_284310_().m_284180_(MapColor.f_283750_).m_280658_(NoteBlockInstrument.SNARE).m_60978_(0.5f).m_60918_(SoundType.f_56746_)
        );
    }
}
