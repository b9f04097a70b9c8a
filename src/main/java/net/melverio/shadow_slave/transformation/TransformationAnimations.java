package net.melverio.shadow_slave.transformation;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.melverio.shadow_slave.client.renderer.TransformationPlayerRenderHandler;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CPlayTransformationAnimationPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CPlayTransformationCustomAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Animation utilities for transformation abilities.
 *
 * <ul>
 *   <li>{@link #playSwing} swings the player's main hand.</li>
 *   <li>{@link #playEvent} sends an event ID to clients tracking the player.</li>
 *   <li>{@link #playCustom} sends a numeric animation ID to clients tracking the player;
 *       {@link #dispatchCustom} forwards it to the handler registered via
 *       {@link #registerCustomAnimationHandler} for the proxy's entity type.</li>
 * </ul>
 */
public final class TransformationAnimations {

    /**
     * Static helpers only; never instantiated.
     */
    private TransformationAnimations() {}

    // -------------------------------------------------------------------------
    // Vanilla swing
    // -------------------------------------------------------------------------

    /**
     * Swings the main hand of {@code player}.
     *
     * @param player the server player performing the animation
     */
    public static void playSwing(ServerPlayer player) {
        player.m_6674_(InteractionHand.MAIN_HAND);
    }

    // -------------------------------------------------------------------------
    // Event-ID animations
    // -------------------------------------------------------------------------

    /**
     * Sends an animation event to all clients tracking {@code player}.
     *
     * @param player   the server player performing the animation
     * @param eventId  event ID byte
     */
    public static void playEvent(ServerPlayer player, byte eventId) {
        // The packet carries the player's UUID, so receivers can find that player's proxy; compare
        // dispatchCustom.
        DawnNetwork.sendToTracking(
                new S2CPlayTransformationAnimationPacket(player.m_20148_(), eventId), player);
    }

    // -------------------------------------------------------------------------
    // Custom animations
    // -------------------------------------------------------------------------

    /**
     * Maps an {@link EntityType} (proxy type) to a callback that handles custom
     * animation IDs for that proxy.
     */
    private static final Map<EntityType<?>, BiConsumer<LivingEntity, Integer>> CUSTOM_HANDLERS
            = new HashMap<>();

    /**
     * Registers a handler for custom animation IDs on a specific proxy type.
     * The handler receives the resolved proxy entity and the custom animation ID.
     *
     * @param proxyType the proxy entity type to match
     * @param handler   animation handler for this proxy type
     */
    public static void registerCustomAnimationHandler(EntityType<?> proxyType,
                                                       BiConsumer<LivingEntity, Integer> handler) {
        // One handler per proxy type: registering the same type again replaces the earlier
        // handler.
        CUSTOM_HANDLERS.put(proxyType, handler);
    }

    /**
     * Sends a custom animation ID to all clients tracking {@code player}.
     *
     * @param player   the server player performing the animation
     * @param customId mod-defined animation ID; interpretation is up to the handler
     */
    public static void playCustom(ServerPlayer player, int customId) {
        // The ID is sent unchanged; its meaning is decided only by the handler that dispatchCustom
        // finds on the receiving side.
        DawnNetwork.sendToTracking(
                new S2CPlayTransformationCustomAnimationPacket(player.m_20148_(), customId), player);
    }

    /**
     * Dispatches a custom animation to the registered handler for the player's
     * current proxy type. Does nothing if there is no proxy or no handler.
     *
     * @param playerUUID player whose proxy should animate
     * @param customId   animation ID forwarded to the handler
     */
    public static void dispatchCustom(UUID playerUUID, int customId) {
        // The proxy is looked up through the render handler, so this dispatch acts on whatever
        // proxy that handler holds for the UUID.
        LivingEntity proxy = TransformationPlayerRenderHandler.getProxy(playerUUID);
        if (proxy == null) return;
        // Lookup is keyed by the proxy's own entity type, not the player's. A type with no
        // registered handler drops the ID silently.
        var handler = CUSTOM_HANDLERS.get(proxy.m_6095_());
        if (handler != null) handler.accept(proxy, customId);
    }

}
