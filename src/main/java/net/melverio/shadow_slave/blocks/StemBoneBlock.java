/*
 * Defines a directional block with one facing property, f_52588_, which the constructor sets to UP
 * by default. When the block is placed, m_5573_ picks the facing from the context: a clicked side
 * face is used as is, while a top or bottom face uses the m_122424_ of m_8125_.
 */
package net.melverio.shadow_slave.blocks;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

public class StemBoneBlock extends DirectionalBlock {

    public StemBoneBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283761_)
                .m_280658_(NoteBlockInstrument.XYLOPHONE)
                .m_60978_(2.0F)
                .m_60918_(SoundType.f_56724_));
        // This depends on f_52588_ having been added to the builder in m_7926_, since that
        // property is the one set here.
        m_49959_(f_49792_.m_61090_().m_61124_(f_52588_, Direction.UP));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52588_);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction face = context.m_43719_();
        // Placed on a top or bottom face: point opposite to the player's horizontal facing
        if (face.m_122434_() == Direction.Axis.Y) {
            return m_49966_().m_61124_(f_52588_, context.m_8125_().m_122424_());
        }
        // Side faces give a facing equal to the face value from the context, so a face of EAST
        // places the block facing EAST.
        return m_49966_().m_61124_(f_52588_, face);
    }
}
