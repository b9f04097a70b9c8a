// Stand-in of the host's API for this mod.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

/**
 * The server of one process: a level per dimension, the player list, commands and game rules.
 * Its thread is the one that made it; work handed to execute from another thread waits for the
 * next tick, as on the game's server.
 */
public class MinecraftServer implements Executor {
    private static final BooleanSupplier HAVE_TIME = () -> true;
    private static final ResourceKey<Biome> PLAINS =
            ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", "plains"));

    private final Thread serverThread = Thread.currentThread();
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private final RegistryAccess registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final GameRules gameRules = new GameRules();
    private final ServerScoreboard scoreboard = new ServerScoreboard(this);

    /**
     * Makes the vanilla overworld, nether and end, plus a level for each of the other given
     * dimensions, of its dimension type. Every level starts as plains until told otherwise
     * (Level.setDefaultBiome).
     */
    public MinecraftServer(RegistryAccess registryAccess, long seed, Map<ResourceKey<Level>, DimensionType> extraDimensions) {
        this.registryAccess = registryAccess;
        Registry<Biome> biomes = registryAccess.m_175515_(Registries.f_256952_);
        if (biomes.m_6612_(PLAINS.m_135782_()).isEmpty() && biomes instanceof MappedRegistry<Biome> writable) {
            // The plains' sky colour in the game's data.
            writable.register(PLAINS, new Biome(Biome.Precipitation.RAIN, 7907327));
        }
        addLevel(Level.OVERWORLD, new DimensionType(true, false, -64, 384), seed);
        addLevel(Level.NETHER, new DimensionType(false, true, 0, 256), seed);
        addLevel(Level.END, new DimensionType(false, false, 0, 256), seed);
        extraDimensions.forEach((key, type) -> {
            if (!levels.containsKey(key)) addLevel(key, type, seed);
        });
    }

    private void addLevel(ResourceKey<Level> key, DimensionType type, long seed) {
        ServerLevel level = new ServerLevel(this, key, type, seed);
        level.setDefaultBiome(PLAINS);
        levels.put(key, level);
    }

    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread) task.run();
        else pendingTasks.add(task);
    }

    public RegistryAccess m_206579_() {
        return registryAccess;
    }

    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.OVERWORLD);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Commands m_129892_() {
        return commands;
    }

    public GameRules m_129900_() {
        return gameRules;
    }

    public ServerScoreboard m_129896_() {
        return scoreboard;
    }

    /**
     * One server tick: queued tasks, then the server tick event's START, each level (with its level
     * tick events), each player (with the player tick events), and the server tick event's END.
     */
    public void tick() {
        for (Runnable task; (task = pendingTasks.poll()) != null;) {
            task.run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, HAVE_TIME, this));
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START,
                    level, HAVE_TIME));
            level.tick(HAVE_TIME);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END,
                    level, HAVE_TIME));
        }
        for (ServerPlayer player : playerList.m_11314_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.m_8119_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, HAVE_TIME, this));
    }
}
