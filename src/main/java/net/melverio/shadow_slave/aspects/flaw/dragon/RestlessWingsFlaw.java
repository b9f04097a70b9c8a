package net.melverio.shadow_slave.aspects.flaw.dragon;

import net.melverio.shadow_slave.aspects.flaw.FlawDefinition;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * The Dragon's flaw: Staying grounded too long grows uncomfortable.
 *
 * After 200 grounded ticks the player is kept slowed until leaving the ground,
 * which resets the counter.
 */
public class RestlessWingsFlaw extends FlawDefinition {

    private static final int GROUNDED_LIMIT_TICKS = 200;
    private static final int SLOWNESS_TICKS = 60;

    private static final String GROUNDED_TICKS_TAG = "shadow_slave:grounded_ticks";

    public RestlessWingsFlaw() {
        super("restless_wings", "[Restless Wings]");
    }

    @Override
    public String getDescription() {
        return "Folded wings ache to be spread - staying grounded too long grows genuinely uncomfortable.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) return;

        CompoundTag data = player.getPersistentData();

        // Leaving the ground resets the counter immediately.
        if (!player.m_20096_()) {
            // Any airborne tick, even a single jump, restarts the full 200-tick count.
            data.m_128405_(GROUNDED_TICKS_TAG, 0);
            return;
        }

        // The counter keeps rising past the limit while grounded, so every later grounded tick
        // passes the check below.
        int groundedTicks = data.m_128451_(GROUNDED_TICKS_TAG) + 1;
        data.m_128405_(GROUNDED_TICKS_TAG, groundedTicks);

        if (groundedTicks >= GROUNDED_LIMIT_TICKS) {
            // This is reapplied every grounded tick from tick 200 onward, so it lasts until the
            // player leaves the ground and then runs out within 60 ticks.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOWNESS_TICKS, 0));
        }
    }
}
