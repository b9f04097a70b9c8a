package net.melverio.shadow_slave.aspects.flaw.light;

import java.util.List;

import net.melverio.shadow_slave.aspects.flaw.FlawDefinition;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

/**
 * The Light-Flame's flaw: hostile mobs notice the wielder more readily than
 * usual. Nothing built to find you in the dark hides from something that
 * shines like this.
 */
public class RadiantBeaconFlaw extends FlawDefinition {

    private static final int CHECK_INTERVAL_TICKS = 200;
    private static final double RADIUS = 16.0;

    public RadiantBeaconFlaw() {
        super("radiant_beacon", "[Radiant Beacon]");
    }

    @Override
    public String getDescription() {
        return "You shine too brightly to ever truly hide - hostile creatures notice you from far further away than they should.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) return;

        // The check runs once every 200 ticks, not continuously, so mobs that wander into range
        // wait until the next multiple.
        if (player.f_19797_ % CHECK_INTERVAL_TICKS != 0) return;

        // RADIUS widens the player's bounds to form the search region. Mobs that fail the filter
        // keep whatever state they already have.
        List<Mob> nearbyIdle = player.m_9236_().m_6443_(
                Mob.class,
                player.m_20191_().m_82400_(RADIUS),
                m -> m instanceof Enemy && m.m_6084_() && m.m_5448_() == null && m.m_6779_(player)
        );

        // Every idle hostile mob in range that can attack the player is set on them.
        for (Mob mob : nearbyIdle) {
            // Each idle mob in range is set on the player at once, so a crowd can turn together.
            mob.m_6710_(player);
        }
    }
}
