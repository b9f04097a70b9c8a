// Stand-in of the host's API for this mod.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

/** Takes the nearest entity of the target type around the mob as its target. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> f_26048_;
    @Nullable
    protected LivingEntity f_26050_;
    protected TargetingConditions f_26051_ = TargetingConditions.m_148352_();

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.f_26048_ = targetType;
    }

    /**
     * This searches on every call, while the game's goal skips most calls at random.
     */
    @Override
    public boolean m_8036_() {
        findTarget();
        return f_26050_ != null;
    }

    /**
     * The box grows equally on all axes, while the game's grows only 4 blocks vertically.
     */
    protected AABB m_7255_(double distance) {
        return f_26135_.m_20191_().m_82400_(distance);
    }

    protected void findTarget() {
        f_26050_ = null;
        double nearest = Double.MAX_VALUE;
        for (T candidate : f_26135_.m_9236_().m_6443_(f_26048_, m_7255_(m_7623_()), e -> m_26150_(e, f_26051_))) {
            double distance = f_26135_.m_20280_(candidate);
            if (distance < nearest) {
                nearest = distance;
                f_26050_ = candidate;
            }
        }
    }
}
