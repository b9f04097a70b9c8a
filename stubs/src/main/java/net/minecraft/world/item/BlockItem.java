// Stand-in of the host's API for this mod.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block m_40614_() {
        return block;
    }

    /**
     * Places the block against the clicked face, in the state the block chooses for that
     * placement, where that spot is free; one of the stack is used up.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_().m_5484_(context.m_43719_(), 1);
        BlockState state = block.m_5573_(place);
        if (state == null || !level.m_8055_(pos).m_60795_() || !level.m_7731_(pos, state, 3)) {
            return InteractionResult.FAIL;
        }
        context.m_43722_().m_41774_(1);
        return InteractionResult.CONSUME;
    }

    // A block's item is named after its block, as in the game.
    @Override
    public Component m_7626_(ItemStack stack) {
        return block.m_49954_();
    }
}
