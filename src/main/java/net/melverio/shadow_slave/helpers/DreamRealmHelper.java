/*
 * Tests whether an entity is in the Dream Realm dimension and moves a server player there on
 * sleep. A DreamRealmComponent remembers where the player came from and where they should land.
 * The entry path first records the return position, then picks a landing spot, tells the client to
 * show a loading screen, and finally teleports.
 */
package net.melverio.shadow_slave.helpers;

import net.melverio.shadow_slave.capabilities.components.DreamRealmComponent;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CShowLoadingScreenPacket;
import net.melverio.shadow_slave.registry.DawnDimensionRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Utility helpers for the Dream Realm.
 */
public final class DreamRealmHelper {
    private static final int TELEPORT_RADIUS = 1000;

    private DreamRealmHelper() {
    }

    public static boolean isInDreamRealm(Entity entity) {
        return entity.m_9236_().m_46472_().equals(DawnDimensionRegistry.DREAM_REALM_KEY);
    }

    public static void enterDreamRealmViaSleep(ServerPlayer player, DreamRealmComponent comp) {
        ServerLevel dreamRealm = player.m_20194_().m_129880_(DawnDimensionRegistry.DREAM_REALM_KEY);
        // If the Dream Realm level cannot be looked up, the method returns before recording,
        // sending or teleporting anything.
        if (dreamRealm == null) {
            return;
        }

        // The origin position serves as "unset", so the return position is recorded only on the
        // first entry, and later entries keep the first one.
        if (comp.getOverworldPosition().equals(BlockPos.f_121853_)) {
            comp.setOverworldPosition(player.m_20183_());
        }

        // With no gateway set, MiscHelper picks a surface spot in the Dream Realm within
        // TELEPORT_RADIUS of the player's current coordinates.
        BlockPos target = comp.getGatewayPosition().equals(BlockPos.f_121853_)
                ? MiscHelper.getRandomSurfacePos(dreamRealm, player.m_20183_(), TELEPORT_RADIUS)
                : comp.getGatewayPosition();

        DawnNetwork.sendToPlayer(new S2CShowLoadingScreenPacket("Descending into the Dream Realm..."), player);

        // Adding 0.5 centres the player on the target block, and the current yaw and pitch are
        // carried over.
        player.m_8999_(
                dreamRealm,
                target.m_123341_() + 0.5,
                target.m_123342_(),
                target.m_123343_() + 0.5,
                player.m_146908_(),
                player.m_146909_()
        );
    }
}
