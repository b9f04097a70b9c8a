package net.melverio.shadow_slave.procedures;

import net.melverio.shadow_slave.capabilities.providers.DreamRealmComponentProvider;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncBiomeTimePacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncBiomeWeatherPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * On login of a server player, stores a starting overworld position in the dream realm capability
 * when none has been set yet, sends the current biome time and weather overrides to that player
 * alone, emits SoundEvents.f_11897_ at their coordinates and passes a join message to m_240416_ on
 * the server's m_6846_. Non-server players return at once.
 */
@Mod.EventBusSubscriber
public class OnPlayerJoinProcedure {

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        player.getCapability(DreamRealmComponentProvider.DREAM_REALM).ifPresent(dreamRealm -> {
            // BlockPos.f_121853_ acts as the unset marker: the current position is written only
            // while the stored value equals it, so a position saved earlier is kept.
            if (dreamRealm.getOverworldPosition().equals(BlockPos.f_121853_)) {
                dreamRealm.setOverworldPosition(player.m_20183_());
            }
        });

        // The Dream Realm's time and weather overrides reach a player who joins after they were set.
        DawnNetwork.sendToPlayer(S2CSyncBiomeTimePacket.ofCurrentOverrides(), player);
        DawnNetwork.sendToPlayer(S2CSyncBiomeWeatherPacket.ofCurrentOverrides(), player);

        // Join sound + message
        String name = player.m_7755_().getString();
        player.m_9236_().m_6263_(null,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11897_,
                SoundSource.PLAYERS, 0.5f, 0.8f);

        // The message is the player's display name in white followed by gray text, with the name
        // read from m_7755_ before styling.
        MutableComponent message = Component.m_237113_(name)
                .m_130940_(ChatFormatting.WHITE)
                .m_7220_(Component.m_237113_(" has entered the Nightmare.")
                        .m_130940_(ChatFormatting.GRAY));

        player.f_8924_.m_6846_().m_240416_(message, false);
    }
}
