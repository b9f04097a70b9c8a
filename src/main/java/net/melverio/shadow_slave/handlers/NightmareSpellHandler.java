package net.melverio.shadow_slave.handlers;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CNightmareSpeakPacket;
import net.melverio.shadow_slave.registry.DawnSoundRegistry;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public class NightmareSpellHandler {

    private static final Map<UUID, Object> LATEST_SPELL = new ConcurrentHashMap<>();

    private NightmareSpellHandler() {
    }

    private static void playSpellSounds(ServerPlayer player) {
        player.m_6330_(SoundEvents.f_11897_, SoundSource.PLAYERS, 0.4F, 0.5F);
        player.m_6330_(SoundEvents.f_215764_, SoundSource.PLAYERS, 0.5F, 0.0F);
        player.m_6330_(SoundEvents.f_144243_, SoundSource.PLAYERS, 0.3F, 0.1F);

        // Only this track is stopped later. The three sounds above play out in full.
        player.m_6330_((SoundEvent) DawnSoundRegistry.NIGHTMARE_SPELL_BY_GRIFFIN_TYLER.get(), SoundSource.MUSIC, 1.0F, 1.0F);
        Object token = new Object();
        LATEST_SPELL.put(player.m_20148_(), token);

        // Stop the spell music after five seconds, on the server thread.
        CompletableFuture.delayedExecutor(5, TimeUnit.SECONDS).execute(() -> player.f_8924_.execute(() -> {
            // A later call for the same player owns the track now; leave it playing.
            if (!LATEST_SPELL.remove(player.m_20148_(), token)) {
                return;
            }
            // When this check on the player holds, the stop packet is skipped.
            if (player.m_9232_()) {
                return;
            }
            // A null source stops every instance of this sound on the client. Only the timer
            // from the most recent call for this player reaches this point.
            player.f_8906_.m_9829_((Packet) new ClientboundStopSoundPacket(((SoundEvent) DawnSoundRegistry.NIGHTMARE_SPELL_BY_GRIFFIN_TYLER.get()).m_11660_(), null));
        }));
    }

    public static void speak(ServerPlayer player, String message) {
        DawnNetwork.sendToPlayer(new S2CNightmareSpeakPacket(message), player);
        playSpellSounds(player);
    }
}
