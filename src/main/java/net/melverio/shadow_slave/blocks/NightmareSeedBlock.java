/*
 * A server-side main-hand click reads the target tier from the NightmareSeedBlockEntity at the
 * clicked position and passes the player, that position and the tier to
 * NightmarePartyManager.openOrJoin. The block entity ticks through the ticker returned only for
 * the NIGHTMARE_SEED type. Construction repeats GatewayBlock's pattern of the negative/large
 * m_60913_ pair and m_60955_, with a light function that returns 7.
 */
package net.melverio.shadow_slave.blocks;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.blocks.entity.NightmareSeedBlockEntity;
import net.melverio.shadow_slave.handlers.NightmarePartyManager;
import net.melverio.shadow_slave.registry.DawnBlockEntityRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Entry point for Nightmare parties. Right-clicking the seed opens a party or
 * joins the existing one, using the target tier stored in the block entity.
 */
public class NightmareSeedBlock extends Block implements EntityBlock {
    public NightmareSeedBlock() {
        super(Block.Properties
                .m_284310_()
                .m_284180_(MapColor.f_283889_)
                .m_60913_(-1F, 3600000F)
                .m_60918_(SoundType.f_154655_)
                .m_60955_()
                .m_60953_((state) -> 7)
        );
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                      Player player, InteractionHand hand, BlockHitResult hit) {
        // Off-hand calls are consumed without effect, so one click reaches the party manager at
        // most once.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.CONSUME;
        // The client, or any player that is not a ServerPlayer, gets SUCCESS with no side effects;
        // parties are handled only on the server.
        if (level.f_46443_ || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.SUCCESS;
        }
        // Without the seed's block entity there is no target tier to use, so the click is
        // swallowed and no party is touched.
        if (!(level.m_7702_(pos) instanceof NightmareSeedBlockEntity be)) {
            return InteractionResult.CONSUME;
        }
        // Each qualifying click calls openOrJoin, so clicking again repeats the call with the same
        // position and tier.
        NightmarePartyManager.openOrJoin(serverPlayer, pos, be.getTargetTier());
        return InteractionResult.CONSUME;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new NightmareSeedBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the registered seed type gets a ticker; any other type receives null, which keeps
        // the cast in the lambda valid.
        if (type != DawnBlockEntityRegistry.NIGHTMARE_SEED.get()) return null;
        return (lvl, pos, st, be) -> NightmareSeedBlockEntity.tick(lvl, pos, st, (NightmareSeedBlockEntity) be);
    }
}
