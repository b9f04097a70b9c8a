/*
 * Drains one unit of soul essence on every 40th call to tick, and deals 1000 soul damage when a
 * drain leaves essence at exactly zero. The cadence comes from a counter kept in the player's
 * persistent data rather than from f_19797_.
 */
package net.melverio.shadow_slave.aspects.flaw.soul;

import net.melverio.shadow_slave.aspects.flaw.FlawDefinition;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * The core consumes itself unconditionally, whether lit or not.
 */
public class UndyingHungerFlaw extends FlawDefinition {

    public UndyingHungerFlaw() {
        super("undying_hunger", "[Undying Hunger]");
    }

    @Override
    public String getDescription() {
        return "Your core cannot generate essence of its own and constantly leaks what little you have, regardless of light or activity.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) {
            return;
        }

        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        if (soul == null) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        // The counter rises on every server-side call while the capability exists, even when
        // essence is already zero. A counter reaching 40, 80 or 120 drains on that call and skips
        // the 39 calls between.
        int leakTick = data.m_128451_("shadow_slave:reaper_leak_tick") + 1;
        data.m_128405_("shadow_slave:reaper_leak_tick", leakTick);

        if (soul.getSoulEssence() > 0 && leakTick % 40 == 0) {
            soul.drainSoulEssence(1.0);

            // An already-empty core is stopped by the guard above, so the 1000 hit follows only a
            // drain that lands exactly on 0.
            if (soul.getSoulEssence() == 0) {
                player.m_6469_(DamageTypeRegistry.soul((ServerLevel) player.m_9236_(), player), 1000.0F);
            }
        }
    }
}
