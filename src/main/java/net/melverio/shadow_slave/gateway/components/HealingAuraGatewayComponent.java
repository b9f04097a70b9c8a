package net.melverio.shadow_slave.gateway.components;

import java.util.List;

import net.melverio.shadow_slave.blocks.entity.GatewayBlockEntity;
import net.melverio.shadow_slave.gateway.GatewayComponent;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * A gentle healing aura: while the owner is online, every few seconds it
 * restores a small amount of health to living players within range of the
 * gateway.
 */
public class HealingAuraGatewayComponent extends GatewayComponent {
    private static final double RADIUS = 6.0;
    private static final float HEAL_AMOUNT = 1.0F; // half a heart
    private static final int INTERVAL_TICKS = 40; // every 2 seconds

    /**
     * Starts at zero, so the first tick with an owner decrements it to -1 and heals at once. After
     * that it heals once every 40 ticks: 39 ticks return early, then the 40th reaches 0. This
     * value is not written by save or load, so a new instance starts at zero again.
     */
    private int cooldown = 0;

    @Override
    public String getId() {
        return "healing_aura";
    }

    @Override
    public String getName() {
        return "Healing Aura";
    }

    @Override
    public String getDescription() {
        return "Slowly mends anyone resting near the gateway.";
    }

    @Override
    public void tick(ServerLevel level, BlockPos pos, GatewayBlockEntity gateway, ServerPlayer owner) {
        // With no owner, the cooldown is not advanced. It resumes from where it stopped once an
        // owner is present.
        if (owner == null) return;
        if (--cooldown > 0) return;
        cooldown = INTERVAL_TICKS;

        List<Player> nearby = level.m_6443_(Player.class,
                new AABB(pos).m_82400_(RADIUS), LivingEntity::m_6084_);
        // Every returned Player is healed, owner or not. The owner only decides whether the aura
        // runs.
        for (Player nearbyPlayer : nearby) {
            nearbyPlayer.m_5634_(HEAL_AMOUNT);
        }
    }
}
