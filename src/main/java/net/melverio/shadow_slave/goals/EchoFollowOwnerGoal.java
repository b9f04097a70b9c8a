/*
 * Moves an echo back toward its owner player when it has drifted away, and moves it directly
 * across large gaps. m_8036_ looks the owner up by UUID and stores it in the owner field only when
 * it returns true. m_8056_ and m_8037_ then path toward that stored player, and m_8041_ clears it
 * and halts navigation. The three squared thresholds form a band: following begins above 100,
 * continues while the value stays above 9, and a value of 1024 or more is handled by placing the
 * echo at the owner's coordinates.
 */
package net.melverio.shadow_slave.goals;

import java.util.EnumSet;
import java.util.UUID;

import net.melverio.shadow_slave.entities.echo.IEchoEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class EchoFollowOwnerGoal extends Goal {
    /**
     * The comment values are the square roots: 100 = 10*10. An echo exactly 10 blocks away (100)
     * does not start following, while one 10.5 away (110.25) does.
     */
    private static final double START_FOLLOW_DISTANCE_SQR = 100.0; // 10 blocks
    private static final double STOP_FOLLOW_DISTANCE_SQR = 9.0;     // 3 blocks
    private static final double TELEPORT_DISTANCE_SQR = 1024.0;    // 32 blocks — too far, warp instead
    private static final double SPEED_MODIFIER = 1.0;

    private final Mob echo;
    private final IEchoEntity echoData;
    /**
     * Set only by a successful m_8036_ and cleared in m_8041_. Every later method returns early or
     * false while it is null.
     */
    private Player owner;

    public EchoFollowOwnerGoal(Mob echo) {
        this.echo = echo;
        this.echoData = (IEchoEntity) echo;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // An echo told to stay never follows.
        if (echoData.getEchoState() == IEchoEntity.EchoState.STAY) {
            return false;
        }

        Player resolvedOwner = resolveOwner();
        if (resolvedOwner == null || resolvedOwner.m_5833_()) {
            return false;
        }

        // Only bother following if we've actually wandered off. Once within
        // START_FOLLOW_DISTANCE_SQR, this goal stays idle until the owner
        // gets past that threshold — it doesn't keep chasing each block.
        if (echo.m_20280_(resolvedOwner) <= START_FOLLOW_DISTANCE_SQR) {
            return false;
        }

        owner = resolvedOwner;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (echoData.getEchoState() == IEchoEntity.EchoState.STAY) {
            return false;
        }
        if (owner == null || !owner.m_6084_()) {
            return false;
        }
        // The same m_26571_ check appears in m_8037_, where a true result re-issues the path
        // instead of ending anything.
        if (echo.m_21573_().m_26571_()) {
            return false;
        }
        // At 4 blocks (16) following continues, and at 3 blocks (9) it ends. After a chase the
        // echo therefore rests between 3 and 10 blocks from the owner.
        return echo.m_20280_(owner) > STOP_FOLLOW_DISTANCE_SQR;
    }

    @Override
    public void m_8056_() {
        echo.m_21573_().m_5624_(owner, SPEED_MODIFIER);
    }

    @Override
    public void m_8041_() {
        owner = null;
        echo.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (owner == null) {
            return;
        }

        echo.m_21563_().m_24960_(owner, 10.0f, echo.m_8132_());

        // Checked before the re-path below, so a far echo is moved rather than given another path.
        // At exactly 32 blocks the value is 1024 and already triggers the move.
        if (echo.m_20280_(owner) >= TELEPORT_DISTANCE_SQR) {
            teleportToOwner();
            return;
        }

        if (echo.m_21573_().m_26571_()) {
            echo.m_21573_().m_5624_(owner, SPEED_MODIFIER);
        }
    }

    /**
     * Teleport the echo to the owner's position instead of trying to path across a large gap.
     * */
    private void teleportToOwner() {
        // The position change happens only on a ServerLevel; otherwise the echo stays put and
        // keeps following by path.
        if (!(echo.m_9236_() instanceof ServerLevel)) {
            return;
        }

        if (owner == null) {
            return;
        }

        echo.m_6021_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
    }

    /**
     * Returns null for a missing owner UUID, a non-server level, or when m_46003_ finds nothing.
     * Each of these makes m_8036_ return false.
     */
    private Player resolveOwner() {
        UUID ownerUUID = echoData.getEchoOwner();
        if (ownerUUID == null) {
            return null;
        }
        if (echo.m_9236_() instanceof ServerLevel serverLevel) {
            return serverLevel.m_46003_(ownerUUID);
        }
        return null;
    }
}
