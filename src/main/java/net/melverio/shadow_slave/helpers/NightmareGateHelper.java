/*
 * Mirrors a Dream Realm position onto the Overworld surface: the column's chunk is fetched first
 * so the heightmap is valid, then the gate block is placed, its block entity is given the source
 * position and tier, and a server-wide chat line is sent.
 */
package net.melverio.shadow_slave.helpers;

import net.melverio.shadow_slave.Config;
import net.melverio.shadow_slave.registry.DawnBlockRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

public final class NightmareGateHelper {

    private NightmareGateHelper() {}

    /**
     * Places a Nightmare Gate block on the Overworld surface at the same X/Z
     * as {@code seedPos} and announces it to all players. Does nothing when
     * gates are disabled or a gate already stands there.
     */
    public static void openGate(ServerLevel dreamRealmLevel, BlockPos seedPos, int tier) {
        if (!Config.nightmareGatesEnabled) return;
        ServerLevel overworld = dreamRealmLevel.m_7654_().m_129783_();

        // Fetching the gate column's chunk before the heightmap read makes the surface height come
        // from generated terrain.
        overworld.m_6522_(
                seedPos.m_123341_() >> 4,
                seedPos.m_123343_() >> 4,
                ChunkStatus.f_62326_, true);

        // Example: if the topest solid non-leaf block is at y=63, surfaceY is 64, so the gate sits
        // on top of it.
        int surfaceY = overworld.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                seedPos.m_123341_(), seedPos.m_123343_());
        BlockPos gatePos = new BlockPos(seedPos.m_123341_(), surfaceY, seedPos.m_123343_());

        // Skipping an existing gate keeps repeated calls from resetting its configuration or
        // repeating the broadcast.
        if (!overworld.m_8055_(gatePos).m_60713_(DawnBlockRegistry.NIGHTMARE_GATE.get())) {
            overworld.m_7731_(gatePos, DawnBlockRegistry.NIGHTMARE_GATE.get().m_49966_(), 3);
            if (overworld.m_7702_(gatePos)
                    instanceof net.melverio.shadow_slave.blocks.entity.NightmareGateBlockEntity gateBE) {
                // The gate stores the Dream Realm seed position, not its own Overworld position.
                gateBE.configure(seedPos, tier);
            }
            overworld.m_7654_().m_6846_().m_240416_(
                    net.minecraft.network.chat.Component.m_237113_(
                            "A Nightmare Gate has torn open in the waking world...")
                            .m_130940_(net.minecraft.ChatFormatting.DARK_PURPLE), false);
        }
    }
}
