/*
 * Contract for mobs that can serve as a player's echo: a mob counts as an echo exactly when its
 * owner UUID is non-null, it has a follow/stay/attack state, and it exposes its injected goal and
 * target-goal lists.
 */
package net.melverio.shadow_slave.entities.echo;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.ai.goal.Goal;

public interface IEchoEntity {

    @Nullable UUID getEchoOwner();
    void setEchoOwner(@Nullable UUID owner);

    EchoState getEchoState();
    void setEchoState(EchoState state);

    List<Goal> getInjectedGoals();
    List<Goal> getInjectedTargetGoals();

    default boolean isEcho() {
        return getEchoOwner() != null;
    }

    enum EchoState {
        FOLLOW,
        STAY,
        ATTACK
    }
}
