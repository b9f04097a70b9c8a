// Stand-in of the host's API for this mod.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameRules;

/** The game's /gamerule: an operator reads a registered rule by its name, or sets it with a value of its type. */
public class GameRuleCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> command =
                Commands.m_82127_("gamerule").requires(source -> source.m_6761_(2));
        GameRules.visitGameRuleTypes((key, type) -> command.then(Commands.m_82127_(key.getId())
                .executes(context -> query(context.getSource(), key))
                .then(type.createArgument("value").executes(context -> set(context, key)))));
        dispatcher.register(command);
    }

    private static <T extends GameRules.Value<T>> int query(CommandSourceStack source, GameRules.Key<T> key) {
        T rule = source.m_81377_().m_129900_().m_46170_(key);
        // Literal English here, where the game sends the translation commands.gamerule.query.
        source.m_288197_(() -> Component.m_237113_("Gamerule " + key.getId() + " is currently set to: " + rule), false);
        // Both this and set return 1, where the game returns the rule's command result, such as 0
        // for a false boolean.
        return 1;
    }

    private static <T extends GameRules.Value<T>> int set(CommandContext<CommandSourceStack> context, GameRules.Key<T> key) {
        T rule = context.getSource().m_81377_().m_129900_().m_46170_(key);
        rule.setFromArgument(context, "value");
        context.getSource().m_288197_(() -> Component.m_237113_("Gamerule " + key.getId() + " is now set to: " + rule), true);
        return 1;
    }
}
