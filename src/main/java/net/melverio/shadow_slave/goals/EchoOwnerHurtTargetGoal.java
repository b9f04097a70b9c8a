/*
 * Lets an echo join its owner's attacks. m_8036_ finds the owner by UUID, then reads the entity
 * the owner last hurt through m_21214_ and the matching stamp through m_21215_. It accepts only
 * when that stamp is new and the victim is non-null, not friendly per EchoHandler.isFriendly, and
 * passes m_26150_. The victim is held in ownerLastHurt until m_8056_ assigns it as the target.
 * STAY state stops the goal before any lookup.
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
 * Target goal for when the echo's owner hurts another entity: the echo targets whatever its owner last attacked, unless that entity is friendly.
 * */
public class EchoOwnerHurtTargetGoal extends TargetGoal {
    private final IEchoEntity echoData;
    /**
     * Replaced whenever an owner is found, even if the call then rejects it. m_8056_ must
     * therefore follow a successful m_8036_ to target the right entity.
     */
    private LivingEntity ownerLastHurt;
    private int timestamp;

    public EchoOwnerHurtTargetGoal(Mob echo) {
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

        ownerLastHurt = owner.m_21214_();
        int newTimestamp = owner.m_21215_();
        // The first comparison is against 0, the field's default. From then on it compares against
        // the stamp of the last accepted attack.
        if (newTimestamp == this.timestamp) {
            return false;
        }

        if (ownerLastHurt == null) {
            return false;
        }

        if (EchoHandler.isFriendly(this.f_26135_, ownerLastHurt)) {
            // Never turn on friendly entities; the default TargetGoal does not prevent this.
            return false;
        }

        if (!this.m_26150_(ownerLastHurt, TargetingConditions.f_26872_)) {
            return false;
        }

        // Only an accepted victim advances the stamp. If the owner keeps hitting a friendly
        // entity, that record is rejected again on each call.
        this.timestamp = newTimestamp;
        return true;
    }

    @Override
    public void m_8056_() {
        this.f_26135_.m_6710_(ownerLastHurt);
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
