// Stand-in of the host's API for this mod.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    @Nullable
    private final Player player;
    private final BlockHitResult hitResult;

    protected UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack,
                           BlockHitResult hitResult) {
        this.player = player;
        this.hitResult = hitResult;
    }

    public Direction m_43719_() {
        return hitResult.m_82434_();
    }

    public Direction m_8125_() {
        return player == null ? Direction.NORTH : player.m_6350_();
    }
}
