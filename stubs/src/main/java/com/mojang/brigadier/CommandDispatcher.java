// Stand-in of the host's API for this mod.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    // Parses the whole line along the tree (literals before arguments, first full match wins) and runs
    // the command of the node where the line ends.
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        List<CommandSyntaxException> errors = new ArrayList<>();
        Parsed<S> parsed = parseChildren(root, reader, source, new LinkedHashMap<>(), errors);
        if (parsed == null) {
            if (!errors.isEmpty()) throw errors.get(0);
            reader.setCursor(input.length());
            throw reader.error("Unknown or incomplete command");
        }
        return parsed.command().run(parsed.context());
    }

    private record Parsed<S>(Command<S> command, CommandContext<S> context) {
    }

    private Parsed<S> parseChildren(CommandNode<S> node, StringReader reader, S source,
                                   Map<String, Object> arguments, List<CommandSyntaxException> errors) {
        CommandNode<S> from = node.getRedirect() != null ? node.getRedirect() : node;
        // When the next word equals a literal child's name, Brigadier tries only that literal;
        // here argument children are still tried afterwards.
        List<CommandNode<S>> children = new ArrayList<>();
        for (CommandNode<S> child : from.getChildren()) if (child instanceof LiteralCommandNode) children.add(child);
        for (CommandNode<S> child : from.getChildren()) if (!(child instanceof LiteralCommandNode)) children.add(child);

        int start = reader.getCursor();
        for (CommandNode<S> child : children) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> branch = new LinkedHashMap<>(arguments);
            try {
                if (!child.parse(reader, branch)) continue;
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            if (reader.canRead()) {
                // Brigadier throws its expected-whitespace error here; this stub only records this
                // message and tries the next child.
                if (reader.peek() != ' ') {
                    errors.add(reader.error("Incorrect argument for command"));
                    continue;
                }
                reader.skip();
                Parsed<S> result = parseChildren(child, reader, source, branch, errors);
                if (result != null) return result;
            } else if (child.getCommand() != null) {
                return new Parsed<>(child.getCommand(), new CommandContext<>(source, reader.getString(), branch));
            }
        }
        if (node != root && errors.isEmpty()) {
            reader.setCursor(start);
            errors.add(reader.error("Incorrect argument for command"));
        }
        reader.setCursor(start);
        return null;
    }
}
