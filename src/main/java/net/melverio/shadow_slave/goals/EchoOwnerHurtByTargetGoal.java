/*
 * m_8036_ resolves the owner player from the UUID in IEchoEntity and reads the owner's last
 * attacker together with its m_21213_ stamp. It accepts only a stamp that differs from the last
 * accepted one and whose attacker is non-null, not friendly and passes m_26150_. The attacker is
 * kept in ownerLastHurtBy so that m_8056_ can make it the echo's target. A STAY state, an absent
 * owner UUID or a non-server level all end the check early.
 */
package net.melverio.shadow_slave.goals;

import java.util.EnumSet;
import java.util.UUID;

import net.melverio.shadow_slave.entities.echo.IEchoEntity;
import net.melverio.shadow_slave.handlers.EchoHandler;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;

/**
 * Target goal for when the echo's owner is hurt: the echo targets whatever last hurt its owner, unless that entity is friendly.
 * */
public class EchoOwnerHurtByTargetGoal extends TargetGoal {
    private final IEchoEntity echoData;
    /**
     * Overwritten on every m_8036_ call that finds an owner, including calls that then return
     * false. m_8056_ depends on running right after an m_8036_ that returned true.
     */
    private LivingEntity ownerLastHurtBy;
    private int timestamp;

    public EchoOwnerHurtByTargetGoal(Mob echo) {
        super(echo, false);
        this.echoData = (IEchoEntity) echo;
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (echoData.getEchoState() == IEchoEntity.EchoState.STAY) {
            return false;
        }

        Player owner = resolveOwner();
        if (owner == null) {
            return false;
        }

        ownerLastHurtBy = owner.m_21188_();
        int newTimestamp = owner.m_21213_();
        // A stamp equal to the last accepted one means the hurt was already handled. This includes
        // 0 before any acceptance, since timestamp starts at 0.
        if (newTimestamp == this.timestamp) {
            return false;
        }

        if (ownerLastHurtBy == null) {
            return false;
        }

        if (EchoHandler.isFriendly(this.f_26135_, ownerLastHurtBy)) {
            // Never turn on friendly entities; the default TargetGoal does not prevent this.
            return false;
        }

        if (!this.m_26150_(ownerLastHurtBy, TargetingConditions.f_26872_)) {
            return false;
        }

        // Recorded only after every check passes, so a friendly or untargetable attacker leaves
        // the stamp unconsumed and is checked again on later calls.
        this.timestamp = newTimestamp;
        return true;
    }

    @Override
    public void m_8056_() {
        this.f_26135_.m_6710_(ownerLastHurtBy);
        super.m_8056_();
    }

    private Player resolveOwner() {
        UUID ownerUUID = echoData.getEchoOwner();
        if (ownerUUID == null) {
            return null;
        }
        if (this.f_26135_.m_9236_() instanceof ServerLevel serverLevel) {
            return serverLevel.m_46003_(ownerUUID);
        }
        return null;
    }
}
