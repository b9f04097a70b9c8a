package net.melverio.shadow_slave.aspects.innate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * An innate ability rolled onto an aspect rank. The id is what gets saved, so it must stay stable;
 * the label is only shown to the player.
 */
public abstract class InnateAbilityDefinition {

    private final String id;
    private final String displayLabel;

    protected InnateAbilityDefinition(String id, String displayLabel) {
        this.id = id;
        this.displayLabel = displayLabel;
    }

    public String getId() {
        return id;
    }

    public String getDisplayLabel() {
        return displayLabel;
    }

    public abstract String getDescription();

    /** Runs on every server tick of the player who carries the innate ability. */
    public abstract void tick(Player player);

    /** Most innate abilities are passive over time, so reacting to a hit is opt-in. */
    public void onAttack(Player attacker, LivingEntity target) {
    }
}
