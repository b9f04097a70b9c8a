// Stand-in of the host's API for this mod.
package net.minecraft.world.item.context;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The clicked position is inherited unchanged, not the neighbouring block the game places into
 * unless it is replacing.
 */
public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.player, context.hand, context.m_43722_(), context.hitResult);
    }

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hitResult) {
        super(player.m_9236_(), player, hand, stack, hitResult);
    }
}
