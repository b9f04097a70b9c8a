package net.melverio.shadow_slave.client;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

/**
 * Client-only helper for accessing the local player.
 */
public final class ClientPlayerHelper {

    private ClientPlayerHelper() {}

    /**
     * Returns the local player, or {@code null} if there is none.
     */
    @Nullable
    public static Player getClientPlayer() {
        // Null when f_91074_ is unset. Callers must check before use.
        return Minecraft.m_91087_().f_91074_;
    }
}
