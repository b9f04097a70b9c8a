package net.melverio.shadow_slave.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.melverio.shadow_slave.trade.TradeManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registers /trade with accept, decline, cancel and "with <player>" branches; each returns 1 on
 * success, or 0 after sending an error to the source.
 */
public class TradeCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("trade")
                .then(Commands.m_82127_("accept").executes(TradeCommand::acceptCommand))
                .then(Commands.m_82127_("decline").executes(TradeCommand::declineCommand))
                .then(Commands.m_82127_("cancel").executes(TradeCommand::cancelCommand))
                .then(Commands.m_82129_("with", EntityArgument.m_91466_())
                    .executes(TradeCommand::inviteCommand))
        );
    }
    
    private static int inviteCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // A source that is not a ServerPlayer gets an error and 0, since every TradeManager call
        // below takes a ServerPlayer.
        if (!(ctx.getSource().m_81373_() instanceof ServerPlayer sender)) {
            ctx.getSource().m_81352_(Component.m_237113_("Only a player can use /trade."));
            return 0;
        }
        // Resolving the argument may throw CommandSyntaxException, which Brigadier reports to the
        // source.
        ServerPlayer target = EntityArgument.m_91474_(ctx, "with");
        TradeManager.InviteResult result = TradeManager.sendInvite(sender, target);
        // The switch has no default, so a new InviteResult constant stops this from compiling
        // until it gets a case.
        return switch (result) {
            case SENT -> 1;
            case SELF -> fail(ctx, "You can't trade with yourself.");
            case ALREADY_TRADING -> fail(ctx, "You're already trading with someone.");
            case TARGET_BUSY -> fail(ctx, target.m_7755_().getString() + " is already trading with someone.");
        };
    }
    
    private static int acceptCommand(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().m_81373_() instanceof ServerPlayer player)) {
            ctx.getSource().m_81352_(Component.m_237113_("Only a player can use /trade."));
            return 0;
        }
        TradeManager.AcceptResult result = TradeManager.acceptInvite(player);
        return switch (result) {
            case OK -> 1;
            case NO_INVITE -> fail(ctx, "You don't have a pending trade request.");
            case INVITER_OFFLINE -> fail(ctx, "That player is no longer online.");
            case ALREADY_TRADING -> fail(ctx, "You're already trading with someone.");
        };
    }
    
    private static int declineCommand(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().m_81373_() instanceof ServerPlayer player)) {
            ctx.getSource().m_81352_(Component.m_237113_("Only a player can use /trade."));
            return 0;
        }
        // False from declineInvite is reported as no pending request.
        return TradeManager.declineInvite(player) ? 1 : fail(ctx, "You don't have a pending trade request.");
    }
    
    private static int cancelCommand(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().m_81373_() instanceof ServerPlayer player)) {
            ctx.getSource().m_81352_(Component.m_237113_("Only a player can use /trade."));
            return 0;
        }
        // Cancel always reports success; the outcome of cancelTrade is not checked here.
        TradeManager.cancelTrade(player, null);
        return 1;
    }
    
    private static int fail(CommandContext<CommandSourceStack> ctx, String msg) {
        ctx.getSource().m_81352_(Component.m_237113_(msg));
        return 0;
    }
}
