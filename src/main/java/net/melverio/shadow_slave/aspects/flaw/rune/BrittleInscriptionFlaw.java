package net.melverio.shadow_slave.aspects.flaw.rune;

import net.melverio.shadow_slave.aspects.flaw.FlawDefinition;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * Rune-Flame's flaw: Taking damage immediately clears any active rune
 * writing the player is currently holding.
 */
public class BrittleInscriptionFlaw extends FlawDefinition {

    // Persistent-data keys of the rune writings, cleared when the player is hit.
    private static final String[] RUNE_WRITING_EXPIRY_TAGS = {
            "RuneDomeExpiry",
            "RuneDomeCenter",
            "RuneTrapExpiry",
            "RuneTrapPos",
            "RuneWardExpiry",
            "RuneBindingExpiry",
            "RuneBindingPos"
    };

    public BrittleInscriptionFlaw() {
        super("brittle_inscription", "[Brittle Inscription]");
    }

    @Override
    public String getDescription() {
        return "Your workings hold their shape only so long as you do - taking a solid hit risks unraveling whatever rune you've already drawn.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) return;

        // The player's own tick lowers the hurt timer once before this END-phase check, so it sits
        // one below its full duration only after a hit since the last player tick.
        boolean justHit = player.f_20916_ == player.f_20917_ - 1 && player.f_20916_ > 0;

        // This fires once per hit, at the player tick after it lands, whatever the damage amount.
        if (justHit) {
            CompoundTag data = player.getPersistentData();
            // Expiry and position keys are cleared together, so no rune is left with half its
            // data. A rune key that is missing from this list survives a hit.
            for (String tag : RUNE_WRITING_EXPIRY_TAGS) {
                data.m_128473_(tag);
            }
        }
    }
}
