package net.melverio.shadow_slave.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/** A right-click on a block's top as the game hands it to the server: useItemOn with the main hand. */
public final class RightClick {
    private RightClick() {
    }

    public static InteractionResult on(ServerPlayer player, BlockPos pos) {
        return player.f_8941_.useItemOn(player, player.m_9236_(), player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    /** The player goes to bed: a bed set where they stand, as /setblock would, right-clicked. */
    public static void bed(ServerPlayer player) {
        BlockPos pos = player.m_20183_();
        player.m_9236_().m_7731_(pos, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("red_bed")).m_49966_(), 3);
        on(player, pos);
    }
}
