package net.melverio.shadow_slave.aspects.innate.soul;

import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.minecraft.world.entity.player.Player;

/**
 * [Soul Devourer] — Essence is pulled from any living thing the holder
 * kills. Has no per-tick behaviour.
 */
public class SoulDevourerInnate extends InnateAbilityDefinition {

    public SoulDevourerInnate() {
        super("soul_devourer", "[Soul Devourer]");
    }

    @Override
    public String getDescription() {
        return "You pull essence from any living thing you kill.";
    }

    /**
     * Left empty. Nothing in this per-tick hook pulls essence from kills.
     */
    @Override
    public void tick(Player player) {}
}
