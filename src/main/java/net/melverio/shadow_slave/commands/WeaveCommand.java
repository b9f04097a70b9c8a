/*
 * Builds one Brigadier tree under the literal weave, and each leaf of that tree runs a static
 * method here. Every such method takes the executing player from the source, checks its arguments,
 * and then calls a handler, helper or registry. Where a handler gives back no result, the method
 * reads the player's or object's state after the call to choose its reply. The Dream Realm
 * branches change shared static override registries and then push the full override set to every
 * online player. All replies go through ok and fail, so the int each method returns always matches
 * the kind of message sent.
 */
package net.melverio.shadow_slave.commands;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.blocks.entity.GatewayBlockEntity;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.debug.DevModeManager;
import net.melverio.shadow_slave.entities.echo.IEchoEntity;
import net.melverio.shadow_slave.handlers.EchoHandler;
import net.melverio.shadow_slave.handlers.TransformationHandler;
import net.melverio.shadow_slave.helpers.AspectRankHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.helpers.TrueNameHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncBiomeTimePacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncBiomeWeatherPacket;
import net.melverio.shadow_slave.registry.DreamRealmBiomeKeys;
import net.melverio.shadow_slave.registry.DreamRealmBiomeTimeRegistry;
import net.melverio.shadow_slave.registry.DreamRealmBiomeWeatherRegistry;
import net.melverio.shadow_slave.registry.GatewayComponentRegistry;
import net.melverio.shadow_slave.registry.MemoryRegistry;
import net.melverio.shadow_slave.registry.TransformationRegistry;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers /weave, the operator command (permission level 2) that a player runs on themselves to
 * start the server operations nothing else starts: echoes, transformation, a secondary element,
 * memories, the True Name, Dream Realm time and weather overrides, gateway components and dev
 * mode. Each branch returns 1 on success, or 0 after sending an error to the source.
 */
public class WeaveCommand {
    /**
     * Arguments are later read by the names given here, so a name changed in this tree must also
     * change in the matching getString, getInteger, getBool or m_107011_ call. Attack without a
     * target reaches echoCommandCommand with a null target, as follow and stay always do.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Period is declared with integer(1), so Brigadier rejects a period below 1 before
        // setTimeCommand runs, while offset takes any int, negatives included. The memory id is a
        // greedy string that takes the rest of the input, spaces included, whereas element and
        // mode take a single word.
        dispatcher.register(
            Commands.m_82127_("weave")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("echo")
                    .then(Commands.m_82127_("tame")
                        .then(Commands.m_82129_("entity", EntityArgument.m_91449_())
                            .executes(WeaveCommand::echoTameCommand)))
                    .then(Commands.m_82127_("register")
                        .then(Commands.m_82129_("type", ResourceLocationArgument.m_106984_())
                            .suggests(WeaveCommand::suggestEntityTypes)
                            .executes(WeaveCommand::echoRegisterCommand)))
                    .then(Commands.m_82127_("release")
                        .then(Commands.m_82129_("entity", EntityArgument.m_91449_())
                            .executes(WeaveCommand::echoReleaseCommand)))
                    .then(Commands.m_82127_("command")
                        .then(Commands.m_82129_("entity", EntityArgument.m_91449_())
                            .then(Commands.m_82127_("follow")
                                .executes(ctx -> echoCommandCommand(ctx, IEchoEntity.EchoState.FOLLOW, null)))
                            .then(Commands.m_82127_("stay")
                                .executes(ctx -> echoCommandCommand(ctx, IEchoEntity.EchoState.STAY, null)))
                            .then(Commands.m_82127_("attack")
                                .executes(ctx -> echoCommandCommand(ctx, IEchoEntity.EchoState.ATTACK, null))
                                .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                    .executes(ctx -> echoCommandCommand(ctx, IEchoEntity.EchoState.ATTACK,
                                            EntityArgument.m_91452_(ctx, "target")))))))
                    .then(Commands.m_82127_("list").executes(WeaveCommand::echoListCommand)))
                .then(Commands.m_82127_("transform")
                    .then(Commands.m_82127_("revert").executes(WeaveCommand::revertCommand))
                    .then(Commands.m_82129_("type", ResourceLocationArgument.m_106984_())
                        .suggests(WeaveCommand::suggestTransformations)
                        .executes(WeaveCommand::transformCommand)))
                .then(Commands.m_82127_("element")
                    .then(Commands.m_82127_("secondary")
                        .then(Commands.m_82129_("element", StringArgumentType.word())
                            .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(
                                    Arrays.stream(Element.values()).map(Element::getId).toList(), builder))
                            .executes(WeaveCommand::secondaryElementCommand))))
                .then(Commands.m_82127_("memory")
                    .then(Commands.m_82127_("give")
                        .then(Commands.m_82129_("memory", StringArgumentType.greedyString())
                            .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(
                                    MemoryRegistry.ITEM_MEMORIES.keySet(), builder))
                            .executes(WeaveCommand::giveMemoryCommand))))
                .then(Commands.m_82127_("truename").executes(WeaveCommand::trueNameCommand))
                .then(Commands.m_82127_("dreamrealm")
                    .then(Commands.m_82127_("time")
                        .then(Commands.m_82129_("biome", ResourceLocationArgument.m_106984_())
                            .suggests(WeaveCommand::suggestBiomes)
                            .then(Commands.m_82127_("clear").executes(WeaveCommand::clearTimeCommand))
                            .then(Commands.m_82129_("mode", StringArgumentType.word())
                                .suggests((ctx, builder) -> suggestModes(DreamRealmBiomeTimeRegistry.Mode.values(), builder))
                                .then(Commands.m_82129_("period", IntegerArgumentType.integer(1))
                                    .then(Commands.m_82129_("offset", IntegerArgumentType.integer())
                                        .executes(WeaveCommand::setTimeCommand))))))
                    .then(Commands.m_82127_("weather")
                        .then(Commands.m_82129_("biome", ResourceLocationArgument.m_106984_())
                            .suggests(WeaveCommand::suggestBiomes)
                            .then(Commands.m_82127_("clear").executes(WeaveCommand::clearWeatherCommand))
                            .then(Commands.m_82129_("mode", StringArgumentType.word())
                                .suggests((ctx, builder) -> suggestModes(DreamRealmBiomeWeatherRegistry.Mode.values(), builder))
                                .executes(WeaveCommand::setWeatherCommand)))))
                .then(Commands.m_82127_("gateway")
                    .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                        .then(Commands.m_82127_("component")
                            .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("component", ResourceLocationArgument.m_106984_())
                                    .suggests(WeaveCommand::suggestGatewayComponents)
                                    .executes(ctx -> gatewayComponentCommand(ctx, true))))
                            .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("component", ResourceLocationArgument.m_106984_())
                                    .suggests(WeaveCommand::suggestGatewayComponents)
                                    .executes(ctx -> gatewayComponentCommand(ctx, false)))))))
                .then(Commands.m_82127_("devmode")
                    .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                        .executes(WeaveCommand::devModeCommand)))
        );
    }

    // ── echo ─────────────────────────────────────────────────────────────────

    private static int echoTameCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Anything that is not a Mob, a player included, is refused here before EchoHandler sees
        // it.
        if (!(EntityArgument.m_91452_(ctx, "entity") instanceof Mob mob)) {
            return fail(ctx, "Only a creature can become an echo.");
        }
        EchoHandler.TameResult result = EchoHandler.tameEcho(player, mob);
        // The switch expression names each TameResult constant and has no default, so a constant
        // added to that enum stops compilation here until it gets a message; the same holds for
        // every result switch below.
        return switch (result) {
            case SUCCESS -> ok(ctx, mob.m_7755_().getString() + " is now your echo.");
            case NOT_TAMEABLE -> fail(ctx, mob.m_7755_().getString() + " can't be tamed as an echo.");
            case ALREADY_ECHO -> fail(ctx, mob.m_7755_().getString() + " is already an echo.");
            case BLACKLISTED -> fail(ctx, "That creature is blacklisted from becoming an echo.");
        };
    }

    private static int echoRegisterCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        ResourceLocation typeId = ResourceLocationArgument.m_107011_(ctx, "type");
        // The entity type registry answers an unknown id with its default type, so the id is
        // checked first.
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(typeId)) {
            return fail(ctx, "Unknown entity type: " + typeId);
        }
        EchoHandler.TameResult result = EchoHandler.registerTemplate(player, ForgeRegistries.ENTITY_TYPES.getValue(typeId));
        return switch (result) {
            case SUCCESS -> ok(ctx, "Registered an echo of " + typeId + ".");
            // On this path NOT_TAMEABLE is worded as a missing soul core, not as an untameable
            // creature as in echoTameCommand; both messages come from the one constant.
            case NOT_TAMEABLE -> fail(ctx, "You have no soul core to hold an echo.");
            case ALREADY_ECHO -> fail(ctx, "That echo is already registered.");
            case BLACKLISTED -> fail(ctx, typeId + " is blacklisted from becoming an echo.");
        };
    }

    private static int echoReleaseCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // A non-Mob gets the same text as the handler's NOT_AN_ECHO, so the player sees no
        // difference between the two refusals.
        if (!(EntityArgument.m_91452_(ctx, "entity") instanceof Mob mob)) {
            return fail(ctx, "That is not an echo.");
        }
        EchoHandler.ReleaseResult result = EchoHandler.releaseEcho(player, mob);
        return switch (result) {
            case SUCCESS -> ok(ctx, mob.m_7755_().getString() + " has been released.");
            case NOT_AN_ECHO -> fail(ctx, "That is not an echo.");
            case NOT_YOUR_ECHO -> fail(ctx, "That echo is not yours.");
        };
    }

    private static int echoCommandCommand(CommandContext<CommandSourceStack> ctx, IEchoEntity.EchoState state,
                                          Entity target) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        if (!(EntityArgument.m_91452_(ctx, "entity") instanceof Mob mob)) {
            return fail(ctx, "That is not an echo.");
        }
        // A target that is not living is passed as none, which the handler refuses for ATTACK.
        LivingEntity attackTarget = target instanceof LivingEntity living ? living : null;
        EchoHandler.CommandResult result = EchoHandler.commandEcho(player, mob, state, attackTarget);
        return switch (result) {
            // The state name is lowercased for the reply, so FOLLOW on a mob named Wolf gives
            // "Wolf will follow."
            case SUCCESS -> ok(ctx, mob.m_7755_().getString() + " will " + state.name().toLowerCase(Locale.ROOT) + ".");
            case NOT_YOUR_ECHO -> fail(ctx, "That echo is not yours.");
            case FRIENDLY_TARGET -> fail(ctx, "An echo needs a hostile target to attack.");
        };
    }

    private static int echoListCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        List<Mob> echoes = EchoHandler.listEchoes(player);
        // An empty list still returns 1 through ok, because having no echoes out is reported as a
        // result and not as an error.
        if (echoes.isEmpty()) {
            return ok(ctx, "You have no echoes out.");
        }
        // Names are joined in the order the handler returns them; for example, a wolf and a zombie
        // give "Your echoes: Wolf, Zombie".
        return ok(ctx, "Your echoes: " + echoes.stream()
                .map(mob -> mob.m_7755_().getString())
                .collect(Collectors.joining(", ")));
    }

    // ── transform ────────────────────────────────────────────────────────────

    private static int transformCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        ResourceLocation typeId = ResourceLocationArgument.m_107011_(ctx, "type");
        // As for echo register: an unknown id would otherwise become the registry's default type.
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(typeId)) {
            return fail(ctx, "Unknown entity type: " + typeId);
        }
        TransformationHandler.requestTransformation(player, typeId);
        // The handler refuses without a result, so the refusal is read back from the player's form.
        EntityType<?> current = TransformationHandler.getTransformationType(player);
        // Success needs the player's form to be exactly the requested id afterwards. A null form
        // counts as a refusal, and so does a form left from before the request, such as a pig when
        // a cow was asked for.
        if (current == null || !EntityType.m_20613_(current).equals(typeId)) {
            return fail(ctx, "You could not take the form of " + typeId + ".");
        }
        return ok(ctx, "You have taken the form of " + typeId + ".");
    }

    private static int revertCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Passing null is the revert request. Nothing is read back afterwards, so this reports
        // success in every case, also for a player who had no form to leave.
        TransformationHandler.requestTransformation(player, null);
        return ok(ctx, "You have returned to your own form.");
    }

    // ── element ──────────────────────────────────────────────────────────────

    private static int secondaryElementCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        String elementId = StringArgumentType.getString(ctx, "element");
        // Element.byId gives null for an id it does not know; the suggestions list the ids from
        // Element.getId, so those are the spellings it expects.
        Element element = Element.byId(elementId);
        if (element == null) {
            return fail(ctx, "Unknown element: " + elementId);
        }
        // orElse(null) turns a missing ASPECT capability into null, which is refused before any
        // grant is tried.
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        if (aspect == null) {
            return fail(ctx, "You have no aspect.");
        }
        // This is read before the grant, because afterwards a newly granted element would look the
        // same as an old one. For example, a player whose secondary is already fire asks for fire:
        // the id check alone would pass, and hadSecondary is what turns it into a failure.
        boolean hadSecondary = aspect.hasSecondaryElement();
        AspectRankHelper.grantSecondaryElement(player, aspect, element);
        // The helper refuses silently, so its refusal is read back from the aspect.
        if (hadSecondary || !element.getId().equals(aspect.getSecondaryElement())) {
            return fail(ctx, "No secondary element was granted: it takes an awakened player without one, "
                    + "and an element other than the primary with abilities to draw from.");
        }
        return ok(ctx, "Your secondary element is now " + element.getId() + ".");
    }

    // ── memory ───────────────────────────────────────────────────────────────

    private static int giveMemoryCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        String memoryId = StringArgumentType.getString(ctx, "memory");
        // A null stack means MemoryHelper found no memory for the id, and nothing is given.
        ItemStack memory = MemoryHelper.getMemoryStackById(memoryId);
        if (memory == null) {
            return fail(ctx, "Unknown memory: " + memoryId);
        }
        MemoryHelper.giveMemoryToPlayer(player, memory);
        return ok(ctx, "Gave the memory " + memoryId + ".");
    }

    // ── truename ─────────────────────────────────────────────────────────────

    private static int trueNameCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        if (aspect == null) {
            return fail(ctx, "You have no aspect.");
        }
        // An existing True Name is refused here, before tryGrant is ever called.
        if (aspect.hasTrueName()) {
            return fail(ctx, "You already have a True Name.");
        }
        TrueNameHelper.tryGrant(player);
        return ok(ctx, "Your True Name is " + aspect.getTrueName() + ".");
    }

    // ── dreamrealm ───────────────────────────────────────────────────────────

    private static int setTimeCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // A biome outside DreamRealmBiomeKeys.ALL comes back null, and the error repeats the raw
        // id that was typed.
        ResourceKey<Biome> biome = dreamRealmBiome(ctx);
        if (biome == null) {
            return fail(ctx, "Unknown Dream Realm biome: " + ResourceLocationArgument.m_107011_(ctx, "biome"));
        }
        // parseMode ignores case, so "cycling" and "CYCLING" both give CYCLING; any other word
        // gives null.
        DreamRealmBiomeTimeRegistry.Mode mode = parseMode(DreamRealmBiomeTimeRegistry.Mode.values(),
                StringArgumentType.getString(ctx, "mode"));
        if (mode == null) {
            return fail(ctx, "Unknown time mode: " + StringArgumentType.getString(ctx, "mode"));
        }
        // IntegerArgumentType hands back int values, which are widened to long for the profile
        // factories.
        long period = IntegerArgumentType.getInteger(ctx, "period");
        long offset = IntegerArgumentType.getInteger(ctx, "offset");
        // Period and offset only matter to a cycling biome; the fixed modes carry zeros.
        DreamRealmBiomeTimeRegistry.BiomeTimeProfile profile = switch (mode) {
            case ALWAYS_DAY -> DreamRealmBiomeTimeRegistry.BiomeTimeProfile.alwaysDay();
            case ALWAYS_NIGHT -> DreamRealmBiomeTimeRegistry.BiomeTimeProfile.alwaysNight();
            // For example, "cycling 24000 6000" gives cycling(24000, 6000), while "always_day
            // 24000 6000" parses the same two numbers and then drops them.
            case CYCLING -> DreamRealmBiomeTimeRegistry.BiomeTimeProfile.cycling(period, offset);
        };
        // The registry is changed first and the packet is created afterwards, so a packet built
        // from the registry's current overrides carries this change; the same order is kept in the
        // three methods below.
        DreamRealmBiomeTimeRegistry.setOverride(biome, profile);
        sendToAll(player, S2CSyncBiomeTimePacket.ofCurrentOverrides());
        return ok(ctx, "Time in " + biome.m_135782_() + " is now " + mode.name().toLowerCase(Locale.ROOT) + ".");
    }

    private static int clearTimeCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        ResourceKey<Biome> biome = dreamRealmBiome(ctx);
        if (biome == null) {
            return fail(ctx, "Unknown Dream Realm biome: " + ResourceLocationArgument.m_107011_(ctx, "biome"));
        }
        // clearOverride runs even when the biome had no override, and the command still broadcasts
        // and replies with success.
        DreamRealmBiomeTimeRegistry.clearOverride(biome);
        sendToAll(player, S2CSyncBiomeTimePacket.ofCurrentOverrides());
        return ok(ctx, "Time in " + biome.m_135782_() + " follows its own profile again.");
    }

    private static int setWeatherCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        ResourceKey<Biome> biome = dreamRealmBiome(ctx);
        if (biome == null) {
            return fail(ctx, "Unknown Dream Realm biome: " + ResourceLocationArgument.m_107011_(ctx, "biome"));
        }
        DreamRealmBiomeWeatherRegistry.Mode mode = parseMode(DreamRealmBiomeWeatherRegistry.Mode.values(),
                StringArgumentType.getString(ctx, "mode"));
        if (mode == null) {
            return fail(ctx, "Unknown weather mode: " + StringArgumentType.getString(ctx, "mode"));
        }
        // Weather takes no arguments beyond the mode, so the profile is built from the mode alone.
        DreamRealmBiomeWeatherRegistry.setOverride(biome, new DreamRealmBiomeWeatherRegistry.BiomeWeatherProfile(mode));
        sendToAll(player, S2CSyncBiomeWeatherPacket.ofCurrentOverrides());
        return ok(ctx, "Weather in " + biome.m_135782_() + " is now " + mode.name().toLowerCase(Locale.ROOT) + ".");
    }

    private static int clearWeatherCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        ResourceKey<Biome> biome = dreamRealmBiome(ctx);
        if (biome == null) {
            return fail(ctx, "Unknown Dream Realm biome: " + ResourceLocationArgument.m_107011_(ctx, "biome"));
        }
        DreamRealmBiomeWeatherRegistry.clearOverride(biome);
        sendToAll(player, S2CSyncBiomeWeatherPacket.ofCurrentOverrides());
        return ok(ctx, "Weather in " + biome.m_135782_() + " follows its own profile again.");
    }

    // ── gateway ──────────────────────────────────────────────────────────────

    private static int gatewayComponentCommand(CommandContext<CommandSourceStack> ctx, boolean add) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        BlockPos pos = BlockPosArgument.m_118242_(ctx, "pos");
        if (!(player.m_284548_().m_7702_(pos) instanceof GatewayBlockEntity gateway)) {
            return fail(ctx, "There is no gateway at that position.");
        }
        ResourceLocation componentId = ResourceLocationArgument.m_107011_(ctx, "component");
        if (add) {
            // A component the gateway already has is refused before addComponent, so a failed
            // read-back after the call can only come from the id itself.
            if (gateway.hasComponent(componentId)) {
                return fail(ctx, "That gateway already has " + componentId + ".");
            }
            gateway.addComponent(componentId);
            // The gateway ignores ids the component registry can't create.
            return gateway.hasComponent(componentId)
                    ? ok(ctx, "Added " + componentId + " to the gateway.")
                    : fail(ctx, "Unknown gateway component: " + componentId);
        }
        // Removal is only tried for a component that is present; the outcome of removeComponent is
        // not read back.
        if (!gateway.hasComponent(componentId)) {
            return fail(ctx, "That gateway has no " + componentId + ".");
        }
        gateway.removeComponent(componentId);
        return ok(ctx, "Removed " + componentId + " from the gateway.");
    }

    // ── devmode ──────────────────────────────────────────────────────────────

    private static int devModeCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        boolean enabled = BoolArgumentType.getBool(ctx, "enabled");
        // Dev mode is stored under the executing player's m_20148_ value, so only that player's
        // entry changes.
        DevModeManager.setDevMode(player.m_20148_(), enabled);
        return ok(ctx, "Dev mode " + (enabled ? "enabled." : "disabled."));
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    /**
     * Only the Dream Realm's own biomes carry time and weather profiles, so any other id is null.
     */
    private static ResourceKey<Biome> dreamRealmBiome(CommandContext<CommandSourceStack> ctx) {
        ResourceLocation biomeId = ResourceLocationArgument.m_107011_(ctx, "biome");
        // This is a linear scan with findFirst; if ALL held the same id twice, the first key would
        // be used.
        return DreamRealmBiomeKeys.ALL.stream()
                .filter(key -> key.m_135782_().equals(biomeId))
                .findFirst()
                .orElse(null);
    }

    /**
     * This is generic over any enum, so the time and weather Mode types share it. Names are
     * matched with equalsIgnoreCase, so "Always_Night" finds ALWAYS_NIGHT, and no match returns
     * null for the caller to report.
     */
    private static <E extends Enum<E>> E parseMode(E[] modes, String name) {
        for (E mode : modes) {
            if (mode.name().equalsIgnoreCase(name)) return mode;
        }
        return null;
    }

    // Every player gets the whole override set, as a player who joins later gets it on login.
    private static <M> void sendToAll(ServerPlayer player, M packet) {
        // The player is used only to reach its server through f_8924_. The loop sends to each
        // entry from m_11314_, the sender included, so with no one else online only the sender
        // receives the packet.
        for (ServerPlayer other : player.f_8924_.m_6846_().m_11314_()) {
            DawnNetwork.sendToPlayer(packet, other);
        }
    }

    private static CompletableFuture<Suggestions> suggestEntityTypes(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        // This lists every registered entity type id, blacklisted ones included;
        // echoRegisterCommand leaves the blacklist check to EchoHandler.
        return SharedSuggestionProvider.m_82957_(ForgeRegistries.ENTITY_TYPES.getKeys().stream(), builder);
    }

    private static CompletableFuture<Suggestions> suggestTransformations(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        // Only ids of types from TransformationRegistry are offered, while transformCommand
        // accepts any registered entity id and leaves refusal to the handler.
        return SharedSuggestionProvider.m_82957_(
                TransformationRegistry.getAllTransformationTypes().stream().map(EntityType::m_20613_), builder);
    }

    private static CompletableFuture<Suggestions> suggestBiomes(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        return SharedSuggestionProvider.m_82957_(DreamRealmBiomeKeys.ALL.stream().map(ResourceKey::m_135782_), builder);
    }

    private static CompletableFuture<Suggestions> suggestGatewayComponents(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        // Only these two ids are offered; add still accepts any id, and the read-back after
        // addComponent reports any id the gateway did not take.
        return SharedSuggestionProvider.m_82957_(
                Stream.of(GatewayComponentRegistry.HEALING_AURA, GatewayComponentRegistry.PORTAL_ACCESS), builder);
    }

    private static CompletableFuture<Suggestions> suggestModes(Enum<?>[] modes, SuggestionsBuilder builder) {
        // Modes are offered in lower case, and because parseMode ignores case, the suggested
        // spelling parses back to the same constant.
        return SharedSuggestionProvider.m_82970_(
                Arrays.stream(modes).map(mode -> mode.name().toLowerCase(Locale.ROOT)).toList(), builder);
    }

    private static int ok(CommandContext<CommandSourceStack> ctx, String msg) {
        // The text is built lazily in a supplier passed to m_288197_, with false as its second
        // argument.
        ctx.getSource().m_288197_(() -> Component.m_237113_(msg), false);
        return 1;
    }

    private static int fail(CommandContext<CommandSourceStack> ctx, String msg) {
        // The error goes out through m_81352_, and the 0 returned marks the run as not successful
        // to Brigadier's caller.
        ctx.getSource().m_81352_(Component.m_237113_(msg));
        return 0;
    }
}
