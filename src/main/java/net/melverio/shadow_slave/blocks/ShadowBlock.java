/*
 * Plain block with no behaviour of its own, using the same negative/very large m_60913_ pair as
 * the gate and seed blocks, plus the m_222994_ setting.
 */
package net.melverio.shadow_slave.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public class ShadowBlock extends Block {
    public ShadowBlock() {
        super(Properties.m_284310_().m_284180_(MapColor.f_283927_).m_60913_(-1.0f, 3600000F)
                .m_222994_()
                .m_60918_(SoundType.f_56745_)
        );
    }
}
