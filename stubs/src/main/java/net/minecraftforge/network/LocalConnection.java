// Stand-in of the host's API for this mod.
package net.minecraftforge.network;

import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.server.ServerLifecycleHooks;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * Not part of Forge: the connection between the one client of this process and the server. It
 * knows which server player the client plays, found by UUID so that it follows the player through
 * respawns, and does what the game's own packets do for that client: a new client level and
 * player when the server player changes dimension or respawns, and time, biomes, position, health,
 * inventory and curios kept equal. The mod's own state crosses only by its packets.
 */
public final class LocalConnection {
    private static volatile UUID playerId;
    private static ServerPlayer joinedFor;

    private LocalConnection() {
    }

    /** Connects the client as this player; the client gets its own level and player at once. */
    public static synchronized void connect(ServerPlayer player) {
        playerId = player.m_20148_();
        joinClient(player);
        // Joining a world closes whatever screen the client showed before.
        Minecraft.m_91087_().m_91152_(null);
    }

    /** The server player of the client, or null while none is logged in. */
    public static ServerPlayer getPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        UUID id = playerId;
        return server == null || id == null ? null : server.m_6846_().m_11259_(id);
    }

    /** Brings the client up to date with its server player, before it handles a packet or ticks. */
    public static synchronized void syncClient() {
        ServerPlayer player = getPlayer();
        if (player == null) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (player != joinedFor || minecraft.f_91073_ == null
                || minecraft.f_91073_.m_46472_() != player.m_284548_().m_46472_()) {
            joinClient(player);
        }
        // The time packet and the chunks (with their biomes) the game sends to the player's client.
        ServerLevel level = player.m_284548_();
        minecraft.f_91073_.setGameTime(level.m_46467_());
        minecraft.f_91073_.setDayTime(level.m_46468_());
        minecraft.f_91073_.takeBiomesOf(level);
        syncClientPlayer(player, minecraft.f_91074_);
    }

    // What the client does on the login or respawn packet: a new level of the player's dimension and a new player in it.
    private static void joinClient(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        ClientLevel clientLevel = new ClientLevel(level.m_46472_(), level.m_6042_(), level.m_9598_(), level.m_7328_());
        LocalPlayer local = new LocalPlayer(clientLevel, player.m_36316_());
        syncClientPlayer(player, local);
        clientLevel.m_7967_(local);
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91073_ = clientLevel;
        minecraft.f_91074_ = local;
        joinedFor = player;
    }

    private static void syncClientPlayer(ServerPlayer player, LocalPlayer local) {
        Vec3 position = player.m_20182_();
        local.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, player.m_146908_(), player.m_146909_());
        local.m_21153_(player.m_21223_());
        Inventory from = player.m_150109_();
        Inventory to = local.m_150109_();
        copyStacks(from.f_35974_, to.f_35974_);
        copyStacks(from.f_35975_, to.f_35975_);
        copyStacks(from.f_35976_, to.f_35976_);
        to.f_35977_ = from.f_35977_;
        // Curios sends the wearer's curio stacks to its client as well.
        CuriosApi.getCuriosInventory(player).ifPresent(worn -> CuriosApi.getCuriosInventory(local).ifPresent(shown ->
                worn.getCurios().forEach((slot, stacks) -> {
                    ICurioStacksHandler target = shown.getCurios().get(slot);
                    for (int i = 0; target != null && i < stacks.getStacks().getSlots(); i++) {
                        target.getStacks().setStackInSlot(i, stacks.getStacks().getStackInSlot(i).m_41777_());
                    }
                })));
    }

    /**
     * What the client does on the particles packet: count particles spread about the point by the
     * given distances, each with a random speed of the given size; none counted is one particle
     * moving along the distances.
     */
    public static void sendParticles(ServerPlayer player, ParticleOptions particle, double x, double y, double z,
            int count, double dx, double dy, double dz, double speed) {
        if (player != getPlayer()) {
            return;
        }
        syncClient();
        ParticleEngine engine = Minecraft.m_91087_().f_91061_;
        if (count == 0) {
            engine.createParticle(particle, x, y, z, speed * dx, speed * dy, speed * dz);
        }
        Random random = ThreadLocalRandom.current();
        for (int i = 0; i < count; i++) {
            engine.createParticle(particle, x + random.nextGaussian() * dx, y + random.nextGaussian() * dy,
                    z + random.nextGaussian() * dz, random.nextGaussian() * speed, random.nextGaussian() * speed,
                    random.nextGaussian() * speed);
        }
    }

    private static void copyStacks(List<ItemStack> from, List<ItemStack> to) {
        for (int i = 0; i < from.size(); i++) {
            to.set(i, from.get(i).m_41777_());
        }
    }
}
