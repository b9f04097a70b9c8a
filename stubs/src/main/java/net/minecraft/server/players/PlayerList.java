// Stand-in of the host's API for this mod.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The logged-in players, in login order, and the operators with their permission levels. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUuid = new HashMap<>();
    private final Map<UUID, Integer> opLevels = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Login: the player joins the list and its level, then the logged-in event is posted. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        playersByUuid.put(player.m_20148_(), player);
        player.m_284548_().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Logout: the logged-out event is posted while the player is still present, then it leaves. */
    public void m_11286_(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_284548_().removeEntityFromWorld(player);
        players.remove(player);
        playersByUuid.remove(player.m_20148_());
        player.markDisconnected();
    }

    /**
     * Replaces a player (after death, or when keepEverything, a return from the End) with a new
     * ServerPlayer at its respawn point: the clone event lets mods copy their data across, then
     * the respawn event is posted.
     */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        players.remove(old);
        old.m_142687_(Entity.RemovalReason.DISCARDED);
        old.m_284548_().removeEntityFromWorld(old);
        ServerLevel level = server.m_129880_(old.m_8963_());
        BlockPos pos = old.m_8961_();
        if (level == null || pos == null) {
            level = server.m_129783_();
            pos = level.m_220360_();
        }
        ServerPlayer fresh = new ServerPlayer(server, level, old.m_36316_());
        fresh.m_20084_(old.m_20148_());
        fresh.m_9015_(old, keepEverything);
        fresh.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0F, 0.0F);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, !keepEverything));
        players.add(fresh);
        playersByUuid.put(fresh.m_20148_(), fresh);
        level.m_7967_(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, keepEverything));
        return fresh;
    }

    public List<ServerPlayer> m_11314_() {
        return new ArrayList<>(players);
    }

    @Nullable
    public ServerPlayer m_11259_(UUID uuid) {
        return playersByUuid.get(uuid);
    }

    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer player : players) {
            if (overlay) player.m_5661_(message, true);
            else player.m_213846_(message);
        }
    }

    public void m_5749_(GameProfile profile) {
        opLevels.put(profile.getId(), 4);
    }

    /** 0 for a player who is not an operator. */
    public int opLevel(GameProfile profile) {
        return opLevels.getOrDefault(profile.getId(), 0);
    }
}
