/*
 * Lifecycle hooks for a skill mode. Each method has an empty default, and canActivate defaults to
 * true, so an implementation overrides only the hooks it needs.
 */
package net.melverio.shadow_slave.skills;

import net.minecraft.world.entity.LivingEntity;

public interface SkillBehavior
{
  default boolean canActivate(LivingEntity user)
  { return true; }

  default void activate(LivingEntity user) {}
  default void tick(LivingEntity user) {}
  default void clientTick(LivingEntity user) {}
  default void onInputRelease(LivingEntity user, int chargeProgress) {}
  default void onInputCancel(LivingEntity user) {}
  default void onEnd(LivingEntity user) {}

  default void onAttack(LivingEntity user, LivingEntity target, float damage) {}
}
