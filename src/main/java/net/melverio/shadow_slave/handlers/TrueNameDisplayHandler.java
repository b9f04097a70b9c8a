/*
 * Keeps a map of true names keyed by player UUID, filled through setTrueName and read through
 * getTrueName. On the tracking event, it sends an observer the target player's true name from the
 * aspect capability, but only when one is set. A null or empty name removes the UUID's entry
 * instead of storing it. clearAll empties the whole map.
 */
package net.melverio.shadow_slave.handlers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncTrueNamePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dots")
public class TrueNameDisplayHandler {

    /**
     * A single static map that every caller shares; it keeps an entry until it is removed or
     * cleared.
     */
    private static final Map<UUID, String> clientTrueNames = new HashMap<>();

    public static void setTrueName(UUID uuid, String trueName) {
        if (trueName == null || trueName.isEmpty()) {
            clientTrueNames.remove(uuid);
        } else {
            clientTrueNames.put(uuid, trueName);
        }
    }

    public static String getTrueName(UUID uuid) {
        return clientTrueNames.get(uuid);
    }

    public static void clearAll() {
        clientTrueNames.clear();
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof ServerPlayer target)) return;
        if (!(event.getEntity() instanceof ServerPlayer observer)) return;

        target.getCapability(AspectComponentProvider.ASPECT).ifPresent(aspect -> {
            // A target with no true name causes no packet, so the observer is sent nothing for
            // that player.
            if (aspect.hasTrueName()) {
                DawnNetwork.sendToPlayer(
                        new S2CSyncTrueNamePacket(target.m_20148_(), aspect.getTrueName()),
                        observer
                );
            }
        });
    }
}
