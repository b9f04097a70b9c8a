// Stand-in of the host's API for this mod.
package net.minecraft.stats;

import java.io.File;

import net.minecraft.server.MinecraftServer;

/** A server player's statistics; nothing is read from or written to the file in this host. */
public class ServerStatsCounter extends StatsCounter {
    public ServerStatsCounter(MinecraftServer server, File file) {
    }
}
