// Stand-in of the host's API for this mod.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block m_40614_() {
        return block;
    }

    // A block's item is named after its block, as in the game.
    @Override
    public Component m_7626_(ItemStack stack) {
        return block.m_49954_();
    }
}
