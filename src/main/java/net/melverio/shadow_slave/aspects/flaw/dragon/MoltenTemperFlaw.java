package net.melverio.shadow_slave.aspects.flaw.dragon;

import java.util.Random;

import net.melverio.shadow_slave.aspects.flaw.FlawDefinition;
import net.minecraft.world.entity.player.Player;

/**
 * The Dragon's flaw: Taking damage has a chance to briefly set the
 * holder alight, as though their own intense temper has nowhere safe to go.
 */
public class MoltenTemperFlaw extends FlawDefinition {

    /** Per-hit probability of catching fire. */
    private static final float FLARE_CHANCE = 0.25f;
    private static final int SELF_IGNITE_SECONDS = 2;

    private final Random random = new Random();

    public MoltenTemperFlaw() {
        super("molten_temper", "[Molten Temper]");
    }

    @Override
    public String getDescription() {
        return "Your temper runs as hot as your blood - taking damage stokes a fire that has nowhere safe to go but out.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) return;

        // The player's own tick lowers the hurt timer once before this END-phase check, so it sits
        // one below its full duration only after a hit since the last player tick.
        boolean justHit = player.f_20916_ == player.f_20917_ - 1 && player.f_20916_ > 0;
        // Only one tick per hit passes this check, so the chance is rolled once per hit.
        if (!justHit) return;

        // nextFloat is in [0, 1), so three hits in four return here and one in four ignites.
        if (random.nextFloat() >= FLARE_CHANCE) return;

        player.m_20254_(SELF_IGNITE_SECONDS);
    }
}
