// Stand-in of the host's API for this mod.
package net.minecraftforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    ClientPlayerNetworkEvent(LocalPlayer player) {
    }

    // Posted when the client leaves its server; the game's mode and connection are not modelled here.
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(LocalPlayer player) {
            super(player);
        }
    }
}
