/*
 * A directional block with facing f_52588_, which is UP by default and set on placement from the
 * clicked face. Its properties are map colour f_283761_, a xylophone instrument, strength 2.0 and
 * sound f_56724_. m_7926_ adds the facing property to the state definition so that the constructor
 * and m_5573_ can set it.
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

public class CyanBoneBlock extends DirectionalBlock {

    public CyanBoneBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283761_)
                .m_280658_(NoteBlockInstrument.XYLOPHONE)
                .m_60978_(2.0f)
                .m_60918_(SoundType.f_56724_));
        // UP serves as the facing for any state created without a placement context.
        m_49959_(f_49792_.m_61090_().m_61124_(f_52588_, Direction.UP));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52588_);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction clickedFace = context.m_43719_();
        // Top and bottom: face back toward the placing player
        // Sides: face away from the surface you clicked on
        if (clickedFace.m_122434_() == Direction.Axis.Y) {
            // For a click on the top or bottom, the facing is m_122424_ applied to the context's
            // m_8125_ direction.
            return m_49966_().m_61124_(f_52588_, context.m_8125_().m_122424_());
        }
        // For a side click the clicked face is stored directly, so clicking the north side gives
        // NORTH.
        return m_49966_().m_61124_(f_52588_, clickedFace);
    }
}
