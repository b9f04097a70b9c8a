/*
 * Predicate on a LivingEntity that decides whether a skill mode applies; crouching and
 * notCrouching are exact negations of each other through m_6047_.
 */
package net.melverio.shadow_slave.skills;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public interface ModeSelector
{
  boolean isSelected(LivingEntity user);

  static ModeSelector always()
  { return player -> true; }

  static ModeSelector crouching()
  { return Entity::m_6047_; }

  static ModeSelector notCrouching()
  { return player -> !player.m_6047_(); }

  static ModeSelector heldItemNonEmpty()
  { return player -> !player.m_21205_().m_41619_(); }
}
