// Stand-in of the host's API for this mod.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;

/**
 * The server's player. Without a network connection, what the game would send to the player's
 * chat or action bar is kept in order, for whoever shows it (the launcher prints it).
 */
public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_;

    // Where the game hands a player's use of an item in hand (the mod's mixin posts its event there).
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();

    private final List<Component> receivedMessages = new ArrayList<>();
    private final ServerStatsCounter stats;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
        this.stats = new ServerStatsCounter(server, null);
    }

    @Override
    public boolean m_5833_() {
        return f_8941_.m_9290_() == GameType.SPECTATOR;
    }

    @Override
    public boolean m_7500_() {
        return f_8941_.m_9290_() == GameType.CREATIVE;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public void m_213846_(Component message) {
        receivedMessages.add(message);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        receivedMessages.add(message);
    }

    /** A sound only this player hears; there is no sound engine. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** The messages that reached this player since the last call, oldest first. */
    public List<Component> takeReceivedMessages() {
        List<Component> taken = new ArrayList<>(receivedMessages);
        receivedMessages.clear();
        return taken;
    }

    public boolean m_9232_() {
        return disconnected;
    }

    public void markDisconnected() {
        this.disconnected = true;
    }

    /**
     * Takes over what a new player keeps from the one it replaces: the inventory when everything
     * is kept or the keepInventory rule holds, the health only when everything is kept (a return
     * from the End rather than a death).
     */
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        if (keepEverything || m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            m_150109_().m_36035_(old.m_150109_().m_36026_(new ListTag()));
        }
        if (keepEverything) {
            m_21153_(old.m_21223_());
        }
    }

    public ServerStatsCounter m_8951_() {
        return stats;
    }

    // No bed or respawn anchor exists in this host, so no player has a respawn point of its own:
    // the dimension is the overworld and the position is unset (the world spawn is used).
    public ResourceKey<Level> m_8963_() {
        return Level.OVERWORLD;
    }

    @Nullable
    public BlockPos m_8961_() {
        return null;
    }

    /**
     * Moves the player, to another level if need be. A move between levels first posts the travel
     * event, which may cancel it.
     */
    public void m_8999_(ServerLevel destination, double x, double y, double z, float yRot, float xRot) {
        ServerLevel current = m_284548_();
        if (destination != current) {
            if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, destination.m_46472_()))) {
                return;
            }
            current.removeEntityFromWorld(this);
            m_284535_(destination);
            destination.m_7967_(this);
        }
        m_7678_(x, y, z, yRot, xRot);
    }
}
