/*
 * Directional bone block whose direction property f_52588_ starts as UP in the default state and
 * is set from the clicked face when placed; its settings match LightGrayBoneBlock's and
 * SmoothBoneBlock's.
 */
package net.melverio.shadow_slave.blocks;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

public class PowderBoneBlock extends DirectionalBlock {
    public PowderBoneBlock() {
        super(
                Block.Properties
                        .m_284310_()
                        .m_284180_(MapColor.f_283761_)
                        .m_280658_(NoteBlockInstrument.XYLOPHONE)
                        .m_60978_(2.0f)
                        .m_60918_(SoundType.f_56724_)
        );

        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_52588_, Direction.UP));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registering f_52588_ here is required before any state can carry it; the default-state
        // and placement setValue calls depend on it.
        builder.m_61104_(f_52588_);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction clickedSide = context.m_43719_();
        // For a vertical face, the facing is the reverse of where the player looks horizontally,
        // so looking west gives EAST; for a horizontal face, it is the face itself, so clicking a
        // north face gives NORTH.
        if (clickedSide.m_122434_() == Direction.Axis.Y) {
            return this.m_49966_().m_61124_(f_52588_, context.m_8125_().m_122424_());
        }
        return this.m_49966_().m_61124_(f_52588_, clickedSide);
    }
}
