package net.melverio.shadow_slave.aspects.flaw;

import net.minecraft.world.entity.player.Player;

/**
 * A flaw rolled onto an aspect rank. The id is what gets saved, so it must stay stable; the label
 * is only shown to the player.
 */
public abstract class FlawDefinition {

    private final String id;
    private final String displayLabel;

    protected FlawDefinition(String id, String displayLabel) {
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

    /** Runs on every server tick of the player who carries the flaw. */
    public abstract void tick(Player player);

    /** Most flaws act only over time, so reacting to an ability use is opt-in. */
    public void onAbilityActivated(Player player) {
    }
}
