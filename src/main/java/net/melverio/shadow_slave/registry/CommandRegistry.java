/*
 * Hooks the mod's command setup into Forge's command registration event, handing the shared
 * dispatcher to the weave and trade commands so each can add its own command tree.
 */
package net.melverio.shadow_slave.registry;

import com.mojang.brigadier.CommandDispatcher;

import net.melverio.shadow_slave.commands.TradeCommand;
import net.melverio.shadow_slave.commands.WeaveCommand;
import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dots")
public class CommandRegistry {

    /**
     * Registers the mod's commands when commands are registered.
     * @param event The command registration event.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Both commands register on the same dispatcher each time the event fires.
        WeaveCommand.register(dispatcher);
        TradeCommand.register(dispatcher);
    }
}
