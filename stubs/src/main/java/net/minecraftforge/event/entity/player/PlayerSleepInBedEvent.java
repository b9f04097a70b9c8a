// Stand-in of the host's API for this mod.
package net.minecraftforge.event.entity.player;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

// A problem set here stops the player from sleeping, with that problem as the reason.
public class PlayerSleepInBedEvent extends PlayerEvent {
    private Player.BedSleepingProblem result = null;

    public PlayerSleepInBedEvent(Player player, Optional<BlockPos> pos) {
        super(player);
    }

    public Player.BedSleepingProblem getResultStatus() {
        return result;
    }

    public void setResult(Player.BedSleepingProblem result) {
        this.result = result;
    }
}
