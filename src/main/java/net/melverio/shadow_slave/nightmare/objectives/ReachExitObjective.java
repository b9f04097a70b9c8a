package net.melverio.shadow_slave.nightmare.objectives;

import net.melverio.shadow_slave.nightmare.NightmareInstance;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Completes once any challenger stands near a fixed exit block. Each tick checks every
 * challenger's position against exitCenter and latches complete on the first match; after that,
 * tick returns at once and the status text switches to its reached form.
 */
public class ReachExitObjective implements NightmareObjective {

    /**
     * Compared with the value m_123331_ returns for the exit position; 6.25 equals 2.5 squared.
     */
    private static final double RADIUS_SQ = 6.25; // ~2.5 blocks

    private final BlockPos exitCenter;
    private boolean complete = false;

    public ReachExitObjective(BlockPos exitCenter) {
        this.exitCenter = exitCenter;
    }

    @Override
    public NightmareObjectiveType getType() {
        return NightmareObjectiveType.REACH_EXIT;
    }

    @Override
    public void tick(NightmareInstance instance) {
        if (complete) return;
        // Any single challenger in range completes the objective for the whole instance, and the
        // loop stops at the first one found.
        for (ServerPlayer challenger : instance.getChallengers()) {
            if (challenger.m_20183_().m_123331_(exitCenter) <= RADIUS_SQ) {
                complete = true;
                return;
            }
        }
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    @Override
    public Component getStatusText() {
        return Component.m_237113_(complete ? "Exit reached" : "Reach the exit")
                .m_130940_(ChatFormatting.AQUA);
    }
}
