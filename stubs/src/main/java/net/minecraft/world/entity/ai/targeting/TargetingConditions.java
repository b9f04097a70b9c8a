// Stand-in of the host's API for this mod.
package net.minecraft.world.entity.ai.targeting;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Whether one entity may take another as a target; there is no sight or range check here. */
public class TargetingConditions {
    public static final TargetingConditions f_26872_ = m_148352_();

    private final boolean isCombat;

    private TargetingConditions(boolean isCombat) {
        this.isCombat = isCombat;
    }

    public static TargetingConditions m_148352_() {
        return new TargetingConditions(true);
    }

    public boolean m_26885_(@Nullable LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.m_6084_() || target.m_5833_()) {
            return false;
        }
        if (isCombat && attacker != null && (!attacker.m_6779_(target) || attacker.m_7307_(target))) {
            return false;
        }
        return !isCombat || attacker != null || !(target instanceof Player player && player.m_7500_());
    }
}
