package net.melverio.shadow_slave.transformation;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * A single ability available while transformed.
 *
 * <p>{@link #activate(ServerPlayer)} runs server-side.
 */
public interface TransformationAbility {

    /**
     * Display name of the ability.
     *
     * @return {@link Component} for the ability name
     */
    Component getName();

    /**
     * Cooldown in ticks applied after activation.
     *
     * @return cooldown duration in ticks
     */
    int getCooldownTicks();

    /**
     * Soul cost of activating this ability once.
     * Defaults to {@code 0} (no cost).
     *
     * @return cost per activation
     */
    default double getSoulCost() { return 0.0; }

    /**
     * Execute the ability. Called server-side.
     *
     * @param player the server player activating the ability
     */
    void activate(ServerPlayer player);

}
