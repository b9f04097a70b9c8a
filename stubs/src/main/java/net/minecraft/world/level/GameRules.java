// Stand-in of the host's API for this mod.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

/** Rules registered by name; each server's GameRules holds one value per registered rule. */
public class GameRules {
    /**
     * Kept in registration order; the game sorts its rule types by id, so its visit order is
     * alphabetical.
     */
    private static final Map<Key<?>, Type<?>> TYPES = new LinkedHashMap<>();

    public static final Key<BooleanValue> f_46133_ = m_46189_("keepInventory", Category.PLAYER, BooleanValue.m_46250_(false));

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public GameRules() {
        TYPES.forEach((key, type) -> rules.put(key, type.create()));
    }

    public static <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        if (TYPES.containsKey(key)) {
            throw new IllegalStateException("Duplicate game rule registration for " + name);
        }
        TYPES.put(key, type);
        return key;
    }

    /**
     * The game fills its rules once at construction, and there a rule registered later gives null
     * from this lookup.
     */
    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        // A rule registered after this GameRules was made still gets its value on first use.
        return (T) rules.computeIfAbsent(key, k -> TYPES.get(k).create());
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).m_46223_();
    }

    // Every registered rule with its type, in registration order, as /gamerule lists them.
    public static void visitGameRuleTypes(BiConsumer<Key<?>, Type<?>> visitor) {
        TYPES.forEach(visitor);
    }

    public enum Category {
        PLAYER, UPDATES, CHAT, DROPS, MISC, MOBS, SPAWNING
    }

    public static final class Key<T extends Value<T>> {
        private final String id;

        /**
         * The category is dropped; the game's key keeps it.
         */
        public Key(String id, Category category) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key<?> key && key.id.equals(id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static class Type<T extends Value<T>> {
        private final Supplier<T> factory;
        private final Supplier<ArgumentType<?>> argument;

        Type(Supplier<T> factory, Supplier<ArgumentType<?>> argument) {
            this.factory = factory;
            this.argument = argument;
        }

        // The argument of /gamerule that sets a rule of this type.
        public RequiredArgumentBuilder<CommandSourceStack, ?> createArgument(String name) {
            return Commands.m_82129_(name, argument.get());
        }

        public T create() {
            return factory.get();
        }
    }

    public abstract static class Value<T extends Value<T>> {
        // Takes the value that /gamerule was given in its argument of that name.
        public abstract void setFromArgument(CommandContext<CommandSourceStack> context, String name);
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) {
            this.value = value;
        }

        public static Type<BooleanValue> m_46250_(boolean defaultValue) {
            return new Type<>(() -> new BooleanValue(defaultValue), BoolArgumentType::bool);
        }

        public boolean m_46223_() {
            return value;
        }

        @Override
        public void setFromArgument(CommandContext<CommandSourceStack> context, String name) {
            // The game's setFromArgument also runs the rule's change callback with the server; no
            // callback exists here.
            value = BoolArgumentType.getBool(context, name);
        }

        @Override
        public String toString() {
            return Boolean.toString(value);
        }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        public IntegerValue(int value) {
            this.value = value;
        }

        public static Type<IntegerValue> m_46312_(int defaultValue) {
            return new Type<>(() -> new IntegerValue(defaultValue), IntegerArgumentType::integer);
        }

        @Override
        public void setFromArgument(CommandContext<CommandSourceStack> context, String name) {
            value = IntegerArgumentType.getInteger(context, name);
        }

        @Override
        public String toString() {
            return Integer.toString(value);
        }
    }
}
