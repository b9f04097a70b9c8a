package net.melverio.shadow_slave.aspects.innate.light;

import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.minecraft.world.entity.player.Player;

/**
 * [Halfbreed] — Absorbs a portion of soul essence from Nightmare Creatures
 * destroyed with fire, and from humans. Has no per-tick behaviour.
 */
public class HalfbreedInnate extends InnateAbilityDefinition {

    public HalfbreedInnate() {
        super("halfbreed", "[Halfbreed]");
    }

    @Override
    public String getDescription() {
        return "You directly absorb a portion of soul essence from any Nightmare Creature you destroy with fire, and from any human.";
    }

    /**
     * Left empty. Nothing in this per-tick hook absorbs essence.
     */
    @Override
    public void tick(Player player) {

    }
}
