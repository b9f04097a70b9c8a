package net.melverio.shadow_slave.helpers;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Plays a music cue to a single player and stops it after a given duration.
 */
public final class MusicCueHelper {

    private MusicCueHelper() {}

    /**
     * Starts {@code cue} for {@code player}, then sends a stop-sound packet after
     * {@code durationSeconds} unless the player has disconnected by then.
     */
    public static void playCue(ServerPlayer player, SoundEvent cue, int durationSeconds) {
        player.m_6330_(cue, SoundSource.MUSIC, 1.0F, 1.0F);
        // The delayed executor runs the callback on a pool thread. The check and the stop packet
        // are handed on to player.f_8924_ instead of running there. A zero or negative duration
        // means no wait.
        CompletableFuture.delayedExecutor(durationSeconds, TimeUnit.SECONDS).execute(() ->
            player.f_8924_.execute(() -> {
                if (player.m_9232_()) return;
                player.f_8906_.m_9829_(new ClientboundStopSoundPacket(cue.m_11660_(), null));
            })
        );
    }
}
