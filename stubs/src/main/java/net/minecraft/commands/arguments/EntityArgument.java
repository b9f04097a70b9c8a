// Stand-in of the host's API for this mod.
package net.minecraft.commands.arguments;

import java.util.UUID;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static EntityArgument m_91449_() {
        return new EntityArgument(true, false);
    }

    public static EntityArgument m_91466_() {
        return new EntityArgument(true, true);
    }

    public static Entity m_91452_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSingleEntity(context.getSource());
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector = reader.canRead() && reader.peek() == '@' ? parseSelector(reader) : parseName(reader);
        if (single && selector.getMaxResults() > 1) {
            reader.setCursor(start);
            throw reader.error(playersOnly
                    ? "Only one player is allowed, but the provided selector allows more than one"
                    : "Only one entity is allowed, but the provided selector allows more than one");
        }
        if (playersOnly && selector.includesEntities()) {
            reader.setCursor(start);
            throw reader.error("Only players may be affected by this command, but the provided selector includes entities");
        }
        return selector;
    }

    private static EntitySelector parseName(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readUnquotedString();
        if (text.isEmpty()) throw reader.error("Invalid name or UUID");
        try {
            if (text.length() == 36) return new EntitySelector(EntitySelector.Kind.UUID, null, UUID.fromString(text), null, false, 1);
        } catch (IllegalArgumentException e) {
            // not a UUID: a player name
        }
        if (text.length() > 16) {
            reader.setCursor(start);
            throw reader.error("Invalid name or UUID");
        }
        return new EntitySelector(EntitySelector.Kind.NAME, text, null, null, false, 1);
    }

    private static EntitySelector parseSelector(StringReader reader) throws CommandSyntaxException {
        reader.skip();
        if (!reader.canRead()) throw reader.error("Missing selector type");
        int typeStart = reader.getCursor();
        char c = reader.read();
        EntitySelector.Kind kind;
        int limit;
        switch (c) {
            case 's' -> { kind = EntitySelector.Kind.SELF; limit = 1; }
            case 'p' -> { kind = EntitySelector.Kind.NEAREST_PLAYER; limit = 1; }
            case 'r' -> { kind = EntitySelector.Kind.RANDOM_PLAYER; limit = 1; }
            case 'a' -> { kind = EntitySelector.Kind.ALL_PLAYERS; limit = Integer.MAX_VALUE; }
            case 'e' -> { kind = EntitySelector.Kind.ALL_ENTITIES; limit = Integer.MAX_VALUE; }
            default -> {
                reader.setCursor(typeStart);
                throw reader.error("Unknown selector type '@" + c + "'");
            }
        }
        ResourceLocation type = null;
        boolean inverted = false;
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            while (reader.canRead() && reader.peek() != ']') {
                reader.skipWhitespace();
                String key = reader.readUnquotedString();
                reader.skipWhitespace();
                if (!reader.canRead() || reader.read() != '=') throw reader.error("Expected value for option '" + key + "'");
                reader.skipWhitespace();
                // Only type= and limit= are read here, whereas the game's selectors also take
                // options such as distance, name, tag and sort; those fail here as unknown.
                switch (key) {
                    case "type" -> {
                        inverted = reader.canRead() && reader.peek() == '!';
                        if (inverted) reader.skip();
                        int valueStart = reader.getCursor();
                        while (reader.canRead() && reader.peek() != ',' && reader.peek() != ']') reader.skip();
                        // Any valid ID is taken and # tags are not read, unlike the game, which
                        // requires a known entity type or tag.
                        type = ResourceLocation.m_135820_(reader.getString().substring(valueStart, reader.getCursor()).trim());
                        if (type == null) throw reader.error("Invalid ID");
                    }
                    // Any int is kept here, zero and negatives too, whereas the game rejects a
                    // limit below 1.
                    case "limit" -> limit = reader.readInt();
                    default -> throw reader.error("Unknown option '" + key + "'");
                }
                reader.skipWhitespace();
                if (reader.canRead() && reader.peek() == ',') reader.skip();
            }
            if (!reader.canRead()) throw reader.error("Expected end of options");
            reader.skip();
        }
        return new EntitySelector(kind, null, null, type, inverted, limit);
    }
}
