// Stand-in of the host's API for this mod.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private final GameType gameType = GameType.SURVIVAL;

    public GameType m_9290_() {
        return gameType;
    }
}
