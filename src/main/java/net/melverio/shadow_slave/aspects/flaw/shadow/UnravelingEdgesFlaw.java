package net.melverio.shadow_slave.aspects.flaw.shadow;

import net.melverio.shadow_slave.aspects.flaw.FlawDefinition;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * Every time the player is struck, a fray stack is added within a short
 * window; each hit applies Weakness whose amplifier grows with the stacks.
 */
public class UnravelingEdgesFlaw extends FlawDefinition {

    /**
     * Each hit refreshes the window: a hit at game time 1000 sets expiry 1100, a hit at 1100 still
     * stacks, a hit at 1101 starts over at 1.
     */
    private static final int STACK_WINDOW_TICKS = 100;
    /**
     * The cap keeps the Weakness amplifier between 0 and 2.
     */
    private static final int MAX_STACKS = 3;
    /**
     * This is shorter than the stack window, so the effect can lapse while the stack count
     * survives.
     */
    private static final int WEAKNESS_TICKS = 60;

    private static final String STACKS_TAG = "shadow_slave:fray_stacks";
    private static final String EXPIRY_TAG = "shadow_slave:fray_expiry";

    public UnravelingEdgesFlaw() {
        super("unraveling_edges", "[Unraveling Edges]");
    }

    @Override
    public String getDescription() {
        return "Every hit rattles a form that was never meant to hold together - taking damage leaves you fraying, briefly weaker with each successive blow.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        long gameTime = player.m_9236_().m_46467_();

        // The player's own tick lowers the hurt timer once before this END-phase check, so it sits
        // one below its full duration only after a hit since the last player tick.
        boolean justHit = player.f_20916_ == player.f_20917_ - 1
                && player.f_20916_ > 0;

        if (justHit) {
            int stacks = (gameTime <= data.m_128454_(EXPIRY_TAG))
                    ? data.m_128451_(STACKS_TAG) + 1
                    : 1;
            // Later hits inside the window stay at 3 rather than climbing further.
            stacks = Math.min(stacks, MAX_STACKS);

            data.m_128405_(STACKS_TAG, stacks);
            data.m_128356_(EXPIRY_TAG, gameTime + STACK_WINDOW_TICKS);

            // The amplifier is the stack count minus one, so a first hit gives amplifier 0.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, WEAKNESS_TICKS, stacks - 1));
        } else if (gameTime > data.m_128454_(EXPIRY_TAG) && data.m_128451_(STACKS_TAG) > 0) {
            // The window closed without another hit, so the stack counter resets.
            data.m_128405_(STACKS_TAG, 0);
        }
    }
}
