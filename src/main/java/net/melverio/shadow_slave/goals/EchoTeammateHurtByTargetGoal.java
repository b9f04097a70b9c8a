/*
 * Lets an echo help nearby friendly echoes. m_8036_ gathers other Mob instances implementing
 * IEchoEntity inside the echo's box grown by ASSIST_RADIUS that EchoHandler.isFriendly accepts. It
 * takes the first one whose last attacker is new, not friendly and passes m_26150_. That attacker
 * is stored for m_8056_ to set as the target. Per-teammate stamps in lastSeenHurtTimestamps keep
 * one hurt record from being acted on twice.
 */
package net.melverio.shadow_slave.goals;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.melverio.shadow_slave.entities.echo.IEchoEntity;
import net.melverio.shadow_slave.handlers.EchoHandler;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

public class EchoTeammateHurtByTargetGoal extends TargetGoal {
    private static final double ASSIST_RADIUS = 16.0;

    private final IEchoEntity echoData;
    /**
     * Keyed by each teammate's m_20148_ UUID. Each entry holds the last m_21213_ value looked at
     * for that teammate.
     */
    private final Map<UUID, Integer> lastSeenHurtTimestamps = new HashMap<>();
    private LivingEntity attacker;

    public EchoTeammateHurtByTargetGoal(Mob echo) {
        super(echo, false);
        this.echoData = (IEchoEntity) echo;
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (echoData.getEchoState() == IEchoEntity.EchoState.STAY) {
            return false;
        }

        if (!(this.f_26135_.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }

        // m_82400_ grows the box by 16 on each side, so the search covers teammates up to about 16
        // blocks beyond the echo's own extent.
        AABB searchArea = this.f_26135_.m_20191_().m_82400_(ASSIST_RADIUS);
        List<Mob> teammates = serverLevel.m_6443_(Mob.class, searchArea, candidate ->
            candidate != this.f_26135_
                && candidate instanceof IEchoEntity
                && EchoHandler.isFriendly(this.f_26135_, candidate)
        );

        for (Mob teammate : teammates) {
            LivingEntity teammateLastHurtBy = teammate.m_21188_();
            if (teammateLastHurtBy == null) {
                continue;
            }

            int timestamp = teammate.m_21213_();
            Integer lastSeen = lastSeenHurtTimestamps.get(teammate.m_20148_());
            // A missing entry means this teammate has not been looked at before, so its current
            // record goes on to the checks.
            if (lastSeen != null && lastSeen == timestamp) {
                continue;
            }
            // Stored before the friendly and m_26150_ checks, so each hurt record is looked at
            // once per teammate even when rejected. In the single-stamp goals, by contrast, a
            // rejected record is retried.
            lastSeenHurtTimestamps.put(teammate.m_20148_(), timestamp);

            if (EchoHandler.isFriendly(this.f_26135_, teammateLastHurtBy)) {
                // Never turn on friendly entities.
                continue;
            }

            if (!this.m_26150_(teammateLastHurtBy, TargetingConditions.m_148352_())) {
                continue;
            }

            // Returns at the first match. Later teammates in the list keep their entries unchanged
            // and are examined on a following call.
            this.attacker = teammateLastHurtBy;
            return true;
        }

        return false;
    }

    @Override
    public void m_8056_() {
        this.f_26135_.m_6710_(attacker);
        super.m_8056_();
    }
}
