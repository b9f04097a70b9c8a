/*
 * Handles right-clicks on a gateway block backed by a GatewayBlockEntity, splitting players by
 * soul rank on the server for the main hand only. Players at MANAGEMENT_RANK or above can
 * sneak-click to set or clear a disguise block, or otherwise receive the gateway screen packet
 * built from the entity's components. The Forge click event lets their sneaking clicks reach the
 * block at all. Every other player is held back while their sleep value is positive; otherwise
 * their dream-realm positions are recorded, they are teleported to their stored overworld position
 * behind a loading screen, and a Sleeper is advanced one rank level.
 */
package net.melverio.shadow_slave.blocks;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.blocks.entity.GatewayBlockEntity;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.DreamRealmComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SleepComponentProvider;
import net.melverio.shadow_slave.gateway.GatewayComponent;
import net.melverio.shadow_slave.helpers.AspectRankHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2COpenGatewayScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CShowLoadingScreenPacket;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.melverio.shadow_slave.registry.DawnBlockEntityRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class GatewayBlock extends Block implements EntityBlock {
    /**
     * Lowest SoulRank treated as management: any rank whose enum ordinal is at or above Saint's
     * qualifies, so the check depends on the declaration order of SoulRank.
     */
    private static final AbstractAspectRank.SoulRank MANAGEMENT_RANK = AbstractAspectRank.SoulRank.Saint;

    public GatewayBlock() {
        // The negative first value and very large second value passed to m_60913_ are the same
        // pair used by NightmareGateBlock, NightmareSeedBlock and ShadowBlock; the light function
        // returns 10 for every state.
        super(Properties.m_284310_()
                .m_284180_(MapColor.f_283889_)
                .m_60913_(-1.0f, 3600000f)
                .m_60918_(SoundType.f_154654_)
                .m_60955_()
                .m_60953_((state) -> 10));
    }

    /**
     * A sneaking player with an item in hand never reaches the block's use unless the click allows
     * it, so management players are let through for the disguise below.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Reads the block actually at the clicked position so the override applies only to
        // gateways; ALLOW is set only for management players, and every other click keeps its
        // default result.
        if (event.getLevel().m_8055_(event.getPos()).m_60734_() instanceof GatewayBlock && isManagementRank(event.getEntity())) {
            event.setUseBlock(Event.Result.ALLOW);
        }
    }

    /**
     * Yields false when the aspect capability is missing or holds no rank; otherwise it compares
     * enum ordinals, so if Saint's ordinal were 3, ranks with ordinal 3 or more would pass and
     * ranks with 0 to 2 would not.
     */
    private static boolean isManagementRank(Player player) {
        return player.getCapability(AspectComponentProvider.ASPECT)
                .map(aspect -> {
                    AbstractAspectRank rank = aspect.getAspectRank();
                    return rank != null && rank.getSoulRank().ordinal() >= MANAGEMENT_RANK.ordinal();
                })
                .orElse(false);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the main-hand call is handled; the off-hand call is consumed with no effect so that
        // one click is processed once.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.CONSUME;
        // On the client, or for a player that is not a ServerPlayer, SUCCESS is returned with no
        // side effects; all real work happens in the server branch below.
        if (level.f_46443_ || !(player instanceof ServerPlayer serverPlayer)) return InteractionResult.SUCCESS;
        if (!(level instanceof ServerLevel)) return InteractionResult.CONSUME;
        // Without a GatewayBlockEntity at pos there is no disguise or component data to act on, so
        // the click is swallowed.
        if (!(level.m_7702_(pos) instanceof GatewayBlockEntity gateway)) return InteractionResult.CONSUME;

        // Computed once because both the sneak branch and the screen branch below test it.
        final boolean isManagementRank = isManagementRank(serverPlayer);

        // Sneak-clicking with a block item disguises the gateway as that block, and sneak-clicking
        // empty-handed removes an existing disguise; any other held item, or an empty hand with no
        // disguise, falls through to the gateway screen.
        if (isManagementRank && player.m_6144_()) {
            ItemStack heldStack = player.m_21120_(hand);
            if (heldStack.m_41720_() instanceof BlockItem blockItem) {
                gateway.setDisguiseBlock(blockItem.m_40614_());
                // The true flag sends the message to the action bar, naming the disguise block.
                serverPlayer.m_5661_(Component.m_237113_("The gateway takes the shape of " + blockItem.m_40614_().m_49954_().getString() + ".")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
                return InteractionResult.CONSUME;
            }
            if (heldStack.m_41619_() && gateway.hasDisguise()) {
                gateway.clearDisguise();
                serverPlayer.m_5661_(Component.m_237113_("The gateway reveals its true form.")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
                return InteractionResult.CONSUME;
            }
        }

        // Management players never reach the teleport path below, whether sneaking or not.
        if (isManagementRank) {
            openGatewayScreen(serverPlayer, pos, gateway);
            return InteractionResult.CONSUME;
        }

        // Any positive sleep value blocks leaving; a value of 0.0 or less, or a missing sleep
        // capability (orElse(false)), lets the player through.
        final boolean insufficientSleep = serverPlayer.getCapability(SleepComponentProvider.SLEEP)
                .map(sleep -> {
                    return sleep.getSleepValue() > 0.0;
                })
                .orElse(false);
        if (insufficientSleep) {
            serverPlayer.m_5661_(Component.m_237113_("You are still too tired to leave. Rest a while longer.")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            return InteractionResult.CONSUME;
        }

        serverPlayer.getCapability(DreamRealmComponentProvider.DREAM_REALM)
                .ifPresent(realm -> {
                    // Both stored positions become this gateway's position before the teleport, so
                    // they record the gateway the player left through.
                    realm.setDreamRealmPosition(pos);
                    realm.setGatewayPosition(pos);
                    BlockPos overworldPos = realm.getOverworldPosition();
                    ServerLevel overworld = serverPlayer.m_20194_().m_129783_();
                    // The loading-screen packet goes out before the teleport call, so the client
                    // has it before the player changes dimension.
                    DawnNetwork.sendToPlayer(
                            new S2CShowLoadingScreenPacket("Returning to the waking world..."),
                            serverPlayer);
                    // The player lands at the block centre of the stored overworld position and
                    // keeps their current yaw and pitch; for example, a stored (10, 64, -3) gives
                    // (10.5, 64, -2.5).
                    serverPlayer.m_8999_(overworld,
                            overworldPos.m_123341_() + 0.5, overworldPos.m_123342_(), overworldPos.m_123343_() + 0.5,
                            serverPlayer.m_146908_(), serverPlayer.m_146909_());
                    // The false flag sends this one as a chat message, unlike the action-bar
                    // messages elsewhere in this method.
                    serverPlayer.m_5661_(
                            Component.m_237113_("The gateway remembers you now.")
                            .m_130940_(ChatFormatting.LIGHT_PURPLE),
                        false);
                    // A player still at Sleeper rank advances one rank level and rolls a new aspect.
                    serverPlayer.getCapability(AspectComponentProvider.ASPECT).ifPresent(aspect -> {
                        AbstractAspectRank current = aspect.getAspectRank();
                        if (current == null || current.getSoulRank() != AbstractAspectRank.SoulRank.Sleeper) return;
                        // Asks for the next level of the current rank: a Sleeper at level 1
                        // requests level 2.
                        AbstractAspectRank advanced = AspectRankRegistry.advance(current, current.getRankLevel() + 1);
                        if (advanced == null) return; // no next rank available
                        // The advanced rank is applied first, and only then is the aspect rerolled
                        // with the same player and aspect component.
                        AspectRankHelper.applyRank(serverPlayer, aspect, advanced);
                        AspectRankHelper.rollAspectRank(serverPlayer, aspect);
                    });
                });
        return InteractionResult.CONSUME;
    }

    /**
     * Builds two parallel lists with one entry per gateway component, so index i of the names
     * matches index i of the descriptions; with no components both lists are empty.
     */
    private static void openGatewayScreen(ServerPlayer player, BlockPos gatewayPos, GatewayBlockEntity gateway) {
        List<String> componentNames = new ArrayList<>();
        List<String> componentDescriptions = new ArrayList<>();
        for (GatewayComponent component : gateway.getComponents()) {
            componentNames.add(component.getName());
            componentDescriptions.add(component.getDescription());
        }
        // Sent to this player only, carrying the gateway position and owner state along with both
        // lists.
        DawnNetwork.sendToPlayer(
                new S2COpenGatewayScreenPacket(gatewayPos, gateway.hasOwner(), gateway.getOwnerName(), componentNames, componentDescriptions),
                player);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Rendering is left to the block entity's animated renderer rather than a static block
        // model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new GatewayBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is returned only for the gateway's registered type; other types get null and
        // never tick, and the cast below relies on this check.
        if (type != DawnBlockEntityRegistry.GATEWAY.get()) return null;
        return (lvl, pos, st, be) -> GatewayBlockEntity.tick(lvl, pos, st, (GatewayBlockEntity) be);
    }
}
