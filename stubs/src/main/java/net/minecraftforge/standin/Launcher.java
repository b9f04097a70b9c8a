// Stand-in of the host's API for this mod.
package net.minecraftforge.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.LocalConnection;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Not part of Forge: the start of this stand-in host. It does for the mod on the class path what
 * Minecraft with Forge does, in the same order: the mod is loaded once per process (mod bus,
 * construction, event subscribers, registries, config, common and client setup), then a server
 * starts with its levels and one player logs in, whose typed commands are run between ticks.
 *
 * Usage: java ... net.minecraftforge.standin.Launcher [playerName]  -- one command per input line;
 *        java ... net.minecraftforge.standin.Launcher --data OUTPUT_DIR  -- runs the data generators.
 */
public final class Launcher {
    // The holders whose static fields create the game's own blocks, items, entity types and so on.
    private static final String[] VANILLA_HOLDERS = {
        "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.item.Items",
        "net.minecraft.world.entity.EntityType",
        "net.minecraft.world.effect.MobEffects",
        "net.minecraft.sounds.SoundEvents",
        "net.minecraft.core.particles.ParticleTypes",
        "net.minecraft.world.level.block.entity.BlockEntityType",
    };
    private static final Pattern DIMENSION_FILE = Pattern.compile("data/([^/]+)/dimension/(.+)\\.json");
    private static final Pattern DAMAGE_TYPE_FILE = Pattern.compile("data/([^/]+)/damage_type/(.+)\\.json");
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static final Pattern BIOME_FILE = Pattern.compile("data/([^/]+)/worldgen/biome/(.+)\\.json");

    // The game's config folder, in the folder it runs in.
    private static final Path CONFIG_FOLDER = Paths.get("config");

    private static ModScan loadedMod;
    private static final List<Object> MOD_INSTANCES = new ArrayList<>();

    private final MinecraftServer server;

    private Launcher(MinecraftServer server) {
        this.server = server;
    }

    /** Loads the mod (once per process), starts a server and logs in the client's player of that name. */
    public static synchronized Launcher start(String playerName) {
        loadMod();
        MinecraftServer server = startServer(loadedMod);
        ServerPlayer player = newPlayer(server, playerName);
        // The one who opens a single player world with cheats may use every command; others who join may not.
        server.m_6846_().m_5749_(player.m_36316_());
        // The client has its own level and player before the server sends it anything.
        LocalConnection.connect(player);
        server.m_6846_().placeNewPlayer(player);
        return new Launcher(server);
    }

    /** Logs in another player, whose client is not in this process: packets for it are not handled. */
    public ServerPlayer addPlayer(String name) {
        ServerPlayer player = newPlayer(server, name);
        server.m_6846_().placeNewPlayer(player);
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** The player of the client; after a respawn this is the new server player. */
    public ServerPlayer getPlayer() {
        return LocalConnection.getPlayer();
    }

    /**
     * Runs one line as a command typed by the client's player, then ticks once, and answers the
     * chat lines that reached that player meanwhile.
     */
    public List<String> runCommand(String line) {
        return runCommand(getPlayer(), line);
    }

    /** Runs one line as a command typed by the given player, then ticks once, and answers that player's chat. */
    public List<String> runCommand(ServerPlayer player, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        server.m_129892_().performPrefixedCommand(commandSource(player), command);
        tick();
        return player == getPlayer() ? takeChat() : lines(player.takeReceivedMessages());
    }

    // What the game makes for a command its player types: at the player, with the player's permission level.
    private CommandSourceStack commandSource(ServerPlayer player) {
        int permission = server.m_6846_().opLevel(player.m_36316_());
        return new CommandSourceStack(player::m_213846_, player.m_20182_(),
                new Vec2(player.m_146909_(), player.m_146908_()), player.m_284548_(), permission,
                player.m_7755_().getString(), player.m_5446_(), server, player);
    }

    /** The client leaves, then every player logs out and the server stops. */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(Minecraft.m_91087_().f_91074_));
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            server.m_6846_().m_11286_(player);
        }
        ServerLifecycleHooks.setCurrentServer(null);
    }

    /** One server tick, then one client tick; before them, a config file edited meanwhile is loaded again. */
    public void tick() {
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            if (config.reloadIfEdited()) {
                FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Reloading(config));
            }
        }
        server.tick();
        tickClient();
    }

    /**
     * The client's tick: the client tick events around the local player's own tick events and the
     * particles' tick, after the game's own sync of the client with its server player.
     */
    private void tickClient() {
        LocalConnection.syncClient();
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, local));
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, local));
        Minecraft.m_91087_().f_91061_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * The lines that reached the player since the last call, oldest first: what the server sent to
     * the player's chat or action bar, then what the client showed by itself.
     */
    public List<String> takeChat() {
        List<String> lines = lines(getPlayer().takeReceivedMessages());
        lines.addAll(lines(Minecraft.m_91087_().f_91074_.takeReceivedMessages()));
        return lines;
    }

    private static List<String> lines(List<Component> messages) {
        List<String> lines = new ArrayList<>();
        for (Component message : messages) {
            lines.add(message.getString());
        }
        return lines;
    }

    /** Mod loading, as FML runs it; it happens once in a process. */
    public static synchronized void loadMod() {
        if (loadedMod != null) {
            return;
        }
        ClassLoader loader = Launcher.class.getClassLoader();
        // The game's own objects exist before any mod loads; the registries are made first so that
        // blocks and items come first in registration order.
        ForgeRegistries.ITEMS.getClass();
        for (String holder : VANILLA_HOLDERS) {
            initialize(holder, loader);
        }
        ModScan mod = ModScan.scan(loader);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        for (String name : mod.modClasses) {
            Class<?> modClass = load(name, loader);
            if (modClass.isAnnotationPresent(Mod.class)) {
                ModLoadingContext.get().setActiveNamespace(modClass.getAnnotation(Mod.class).value());
                MOD_INSTANCES.add(construct(modClass));
            }
        }
        // Both sides run in this process, so subscribers for either side are registered.
        for (String name : mod.subscriberClasses) {
            Class<?> subscriber = load(name, loader);
            Mod.EventBusSubscriber annotation = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            if (annotation != null) {
                annotation.bus().bus().get().register(subscriber);
            }
        }

        for (ForgeRegistry<?> registry : ForgeRegistry.all()) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new EntityAttributeCreationEvent(ForgeHooks.getAttributesView()));
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            config.load(CONFIG_FOLDER);
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        Minecraft minecraft = Minecraft.m_91087_();
        modBus.post(new RegisterKeyMappingsEvent(minecraft.f_91066_));
        modBus.post(new RegisterDimensionSpecialEffectsEvent(new HashMap<>()));
        modBus.post(new RegisterParticleProvidersEvent());
        // The client's resource load: the language files and the particles' sprites.
        for (String resource : mod.resources) {
            if (LANG_FILE.matcher(resource).matches()) I18n.load(readJson(resource));
        }
        minecraft.f_91061_.loadSpriteSets();
        modBus.post(new EntityRenderersEvent.RegisterRenderers());

        loadedMod = mod;
    }

    private static MinecraftServer startServer(ModScan mod) {
        Map<ResourceKey<Level>, DimensionType> dimensions = new LinkedHashMap<>();
        Map<ResourceKey<Level>, ResourceKey<Biome>> biomes = new HashMap<>();
        for (String resource : mod.resources) {
            Matcher matcher = DIMENSION_FILE.matcher(resource);
            if (matcher.matches()) {
                ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_,
                        new ResourceLocation(matcher.group(1), matcher.group(2)));
                JsonObject dimension = readJson(resource);
                dimensions.put(key, dimensionType(dimension));
                ResourceLocation biome = firstBiome(dimension.getAsJsonObject("generator").getAsJsonObject("biome_source"));
                if (biome != null) biomes.put(key, ResourceKey.m_135785_(Registries.f_256952_, biome));
            }
        }
        RegistryAccess registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        loadDataPackRegistries(registryAccess, mod);
        MinecraftServer server = new MinecraftServer(registryAccess, 0L, dimensions);
        biomes.forEach((key, biome) -> server.m_129880_(key).setDefaultBiome(biome));
        ServerLifecycleHooks.setCurrentServer(server);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().getDispatcher()));
        return server;
    }

    /**
     * The registries a world reads from its data packs, filled from the mod's data files as far as
     * this host models them: a damage type's message id and exhaustion, a biome's precipitation.
     */
    private static void loadDataPackRegistries(RegistryAccess access, ModScan mod) {
        for (String resource : mod.resources) {
            Matcher damageType = DAMAGE_TYPE_FILE.matcher(resource);
            if (damageType.matches()) {
                JsonObject json = readJson(resource);
                register(access, Registries.f_268580_, damageType,
                        new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
            }
            Matcher biome = BIOME_FILE.matcher(resource);
            if (biome.matches()) {
                JsonObject json = readJson(resource);
                Biome.Precipitation precipitation = Biome.Precipitation.NONE;
                if (json.has("has_precipitation") && json.get("has_precipitation").getAsBoolean()) {
                    // The game snows where the temperature is below 0.15 and rains elsewhere.
                    float temperature = json.has("temperature") ? json.get("temperature").getAsFloat() : 0.8F;
                    precipitation = temperature < 0.15F ? Biome.Precipitation.SNOW : Biome.Precipitation.RAIN;
                }
                register(access, Registries.f_256952_, biome,
                        new Biome(precipitation, json.getAsJsonObject("effects").get("sky_color").getAsInt()));
            }
        }
    }

    /** The type a dimension file names, read from its data file: sky light, ceiling and build height. */
    private static DimensionType dimensionType(JsonObject dimension) {
        ResourceLocation id = new ResourceLocation(dimension.get("type").getAsString());
        JsonObject type = readJson("data/" + id.m_135827_() + "/dimension_type/" + id.m_135815_() + ".json");
        return new DimensionType(type.get("has_skylight").getAsBoolean(), type.get("has_ceiling").getAsBoolean(),
                type.get("min_y").getAsInt(), type.get("height").getAsInt());
    }

    /**
     * The plain form of a biome source, as no climate is sampled here: a fixed source's biome, or
     * the first biome a list names; null (plains) for a preset.
     */
    private static ResourceLocation firstBiome(JsonObject source) {
        if (source.has("biome")) return new ResourceLocation(source.get("biome").getAsString());
        if (!source.has("biomes") || !source.get("biomes").isJsonArray()) return null;
        JsonElement first = source.getAsJsonArray("biomes").get(0);
        return new ResourceLocation((first.isJsonObject() ? first.getAsJsonObject().get("biome") : first).getAsString());
    }

    private static <T> void register(RegistryAccess access, ResourceKey<Registry<T>> registryKey, Matcher file, T value) {
        ResourceLocation id = new ResourceLocation(file.group(1), file.group(2));
        ((MappedRegistry<T>) access.m_175515_(registryKey)).register(ResourceKey.m_135785_(registryKey, id), value);
    }

    private static JsonObject readJson(String resource) {
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("Missing data file " + resource);
            }
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static ServerPlayer newPlayer(MinecraftServer server, String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return new ServerPlayer(server, server.m_129783_(), new GameProfile(uuid, name));
    }

    private static void initialize(String className, ClassLoader loader) {
        try {
            Class.forName(className, true, loader);
        } catch (ClassNotFoundException e) {
            // That kind of vanilla object is not part of this host.
        }
    }

    private static Class<?> load(String name, ClassLoader loader) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Mod class " + name + " cannot be loaded", e);
        }
    }

    private static Object construct(Class<?> modClass) {
        try {
            Constructor<?> constructor = modClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + modClass.getName(), e);
        }
    }

    /**
     * The game run as a data generator: the mod loads, the gather event is posted on its bus and
     * every provider added for the server and the client writes its files under the folder.
     */
    public static void generateData(Path outputFolder) {
        loadMod();
        DataGenerator generator = new DataGenerator(outputFolder);
        // This host models no registry contents that a generator could look up.
        HolderLookup.Provider lookup = new HolderLookup.Provider() {
        };
        FMLJavaModLoadingContext.get().getModEventBus().post(new GatherDataEvent(generator,
                CompletableFuture.completedFuture(lookup), new ExistingFileHelper(), true, true));
        generator.m_123917_();
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 2 && args[0].equals("--data")) {
            generateData(Paths.get(args[1]));
            return;
        }
        String name = args.length > 0 ? args[0] : "Player";
        PrintStream out = System.out;
        Launcher launcher = start(name);
        for (String line : launcher.takeChat()) {
            out.println("[chat] " + line);
        }
        out.println("Logged in as " + name + ". Type commands, one per line.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;) {
            if (line.isBlank()) {
                launcher.tick();
            } else {
                out.println("> " + line);
            }
            List<String> chat = line.isBlank() ? launcher.takeChat() : launcher.runCommand(line.strip());
            for (String message : chat) {
                out.println("[chat] " + message);
            }
        }
        launcher.stop();
    }
}
