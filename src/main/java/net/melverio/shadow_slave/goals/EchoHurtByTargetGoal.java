/*
 * Makes an echo target whatever most recently hurt it, once per new hurt record. It does nothing
 * in STAY state or when EchoHandler.isFriendly accepts the attacker. m_8036_ compares the echo's
 * m_21213_ value against the last accepted one, and m_8056_ reads m_21188_ again to set the
 * target.
 */
package net.melverio.shadow_slave.goals;

import java.util.EnumSet;

import net.melverio.shadow_slave.entities.echo.IEchoEntity;
import net.melverio.shadow_slave.handlers.EchoHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class EchoHurtByTargetGoal extends TargetGoal {
    private final IEchoEntity echoData;
    /**
     * Starts at 0 and changes only when m_8036_ returns true. A rejected attacker with a new
     * record is therefore examined again on every later call until it passes or the record
     * changes.
     */
    private int timestamp;

    public EchoHurtByTargetGoal(Mob echo) {
        super(echo, true);
        this.echoData = (IEchoEntity) echo;
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (echoData.getEchoState() == IEchoEntity.EchoState.STAY) {
            return false;
        }

        int newTimestamp = this.f_26135_.m_21213_();
        LivingEntity attacker = this.f_26135_.m_21188_();
        if (newTimestamp == this.timestamp) {
            return false;
        }

        if (attacker == null) {
            return false;
        }

        if (EchoHandler.isFriendly(this.f_26135_, attacker)) {
            // Never retaliate against friendly entities; the default TargetGoal does not prevent this.
            return false;
        }

        if (!this.m_26150_(attacker, TargetingConditions.m_148352_())) {
            return false;
        }

        this.timestamp = newTimestamp;
        return true;
    }

    @Override
    public void m_8056_() {
        this.f_26135_.m_6710_(f_26135_.m_21188_());
        super.m_8056_();
    }
}
