package net.melverio.shadow_slave.aspects.flaw.light;

import net.melverio.shadow_slave.aspects.flaw.FlawDefinition;
import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * The Light-Flame's flaw: using any ability costs the wielder comparatively
 * high health - the flame draws heavily on whoever carries it.
 */
public class PristineSoulFlaw extends FlawDefinition {

    private static final float TOLL_DAMAGE = 2.0f;

    public PristineSoulFlaw() {
        super("pristine_soul", "[Pristine Soul]");
    }

    @Override
    public String getDescription() {
        return "You must suffer to use your power - every ability you conjure demands a toll of you, not just the flame.";
    }

    @Override
    public void tick(Player player) {
        // No per-tick effect - this flaw only applies at the moment of ability use.
    }

    @Override
    public void onAbilityActivated(Player player) {
        // The toll is charged on every activation, whatever the ability, at 2.0 health each time.
        if (player.m_9236_().f_46443_) return;

        // The flaw damage source is built from a ServerLevel. If the level is any other type, no
        // toll is taken.
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            player.m_6469_(DamageTypeRegistry.flaw(serverLevel, player), TOLL_DAMAGE);
        }
    }
}
