package net.melverio.shadow_slave.aspects.flaw.rune;

import net.melverio.shadow_slave.aspects.flaw.FlawDefinition;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.minecraft.world.entity.player.Player;

/**
 * Rune-Flame's flaw: activating an ability while sprinting drains extra
 * Soul Essence.
 */
public class SmudgedLinesFlaw extends FlawDefinition {

    private static final double BONUS_ESSENCE_COST = 5.0;

    public SmudgedLinesFlaw() {
        super("smudged_lines", "[Smudged Lines]");
    }

    @Override
    public String getDescription() {
        return "A rune drawn at a dead run smudges its lines - casting while sprinting costs you more than it should.";
    }

    @Override
    public void tick(Player player) {
        // No per-tick effect - this flaw only applies at the moment of ability use.
    }

    @Override
    public void onAbilityActivated(Player player) {
        if (player.m_9236_().f_46443_) return;
        // Only sprinting at the moment of activation counts. Sprinting before or after does not
        // matter.
        if (!player.m_20142_()) return;

        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        // Without a soul component no extra cost is charged and nothing fails. The 5.0 comes on
        // top of whatever the ability itself costs.
        if (soul != null) {
            soul.drainSoulEssence(BONUS_ESSENCE_COST);
        }
    }
}
