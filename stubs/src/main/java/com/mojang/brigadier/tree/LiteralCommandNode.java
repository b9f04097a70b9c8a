// Stand-in of the host's API for this mod.
package com.mojang.brigadier.tree;

import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
        super(command, requirement, redirect);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        String rest = reader.getRemaining();
        // A mismatch returns false and leaves the cursor where it was, where Brigadier throws an
        // incorrect-literal syntax exception.
        if (!rest.startsWith(literal)) return false;
        int end = reader.getCursor() + literal.length();
        if (end < reader.getString().length() && reader.getString().charAt(end) != ' ') return false;
        reader.setCursor(end);
        return true;
    }
}
