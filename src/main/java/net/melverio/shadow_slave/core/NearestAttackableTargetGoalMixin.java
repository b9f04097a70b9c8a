/*
 * Extends nearest-target search for goals aimed at players. When vanilla finds no player, the goal
 * falls back to the nearest echo mob in the same search box that passes the goal's targeting
 * conditions. The result goes into the shared target field, which the rest of the goal then uses.
 */
package net.melverio.shadow_slave.core;

import net.melverio.shadow_slave.entities.echo.IEchoEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(NearestAttackableTargetGoal.class)
public abstract class NearestAttackableTargetGoalMixin<T extends LivingEntity> extends TargetGoal {
    
    @Shadow @Final protected Class<T> f_26048_; // targetType
    @Shadow protected LivingEntity f_26050_;     // target
    @Shadow protected TargetingConditions f_26051_; // targetConditions
    @Shadow protected abstract AABB m_7255_(double distance);
    
    public NearestAttackableTargetGoalMixin(Mob mob, boolean mustSee) {
        super(mob, mustSee);
    }
    
    @Inject(method = "findTarget", at = @At("TAIL"))
    private void dots$alsoTargetPets(CallbackInfo ci) {
        // Runs only when vanilla found no target, so a real player always takes priority over an
        // echo.
        if (this.f_26050_ != null) return;
        // Only goals whose target type is exactly Player are extended. Goals for other types are
        // left as they are.
        if (this.f_26048_ != Player.class) return;
    
        // The entity query runs only on a server level.
        if (!(this.f_26135_.m_9236_() instanceof ServerLevel serverLevel)) return;
    
        // Uses the goal's own box method with the m_7623_ distance, so echoes are searched over
        // the same range vanilla used.
        AABB searchBox = this.m_7255_(m_7623_());
        Mob closestEcho = null;
        double closestDistSqr = Double.MAX_VALUE;
    
        for (Mob echo : serverLevel.m_6443_(
            Mob.class,
            searchBox,
            e -> e instanceof IEchoEntity echoEntity && echoEntity.isEcho()
        )) {
            // Each candidate must pass the same m_26150_ check with the goal's targeting
            // conditions, which filters out echoes vanilla would reject as targets.
            if (!this.m_26150_(echo, this.f_26051_)) continue;
            
            // Comparing squared distances avoids a square root. On a tie the first echo found is
            // kept, because the comparison is strict.
            double distSqr= this.f_26135_.m_20280_(echo);
            if (distSqr < closestDistSqr) {
                closestDistSqr = distSqr;
                closestEcho = echo;
            }
        }
    
        if (closestEcho != null) {
            this.f_26050_ = closestEcho;
        }
    }
}
