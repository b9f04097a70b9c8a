// Stand-in of the host's API for this mod.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    // Called by the launcher when the server starts and, with null, when it stops.
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
