/*
 * A VineBlock subclass that passes the caller's properties straight to VineBlock and adds no
 * behaviour of its own.
 */
package net.melverio.shadow_slave.blocks;

import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class CrimsonVineBlock extends VineBlock {

    public CrimsonVineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
