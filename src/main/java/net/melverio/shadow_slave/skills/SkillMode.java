package net.melverio.shadow_slave.skills;

import java.util.ArrayList;
import java.util.List;

import net.melverio.shadow_slave.capabilities.components.LoadoutComponent;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncAbilityLoadoutPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * A single selectable mode within a {@link SkillNode}.
 *
 * <p>Each mode has its own cooldown and mastery level (increases on use, capped at 100).
 *
 * <p>Soul Essence cost is checked before activation and debited on activation.
 * If no selector is given, {@link ModeSelector#always()} is used.
 */
public final class SkillMode
{
  private final String id;
  private final String nodeId;
  private final float soulCost;
  private final int cooldownTicks;
  private final float masteryGain;
  private final ModeSelector selector;
  private final SkillBehavior behavior;
  private final List<UnlockRequirement> unlockRequirements;
  private final boolean passive;

  private SkillMode(Builder builder)
  {
    this.id = builder.id;
    this.nodeId = builder.nodeId;
    this.soulCost = builder.soulCost;
    this.cooldownTicks = builder.cooldownTicks;
    this.masteryGain = builder.masteryGain;
    // A null selector falls back to always(), so getSelector never returns null.
    this.selector = builder.selector != null ? builder.selector : ModeSelector.always();
    this.behavior = builder.behavior;
    // Holds the builder's own list rather than a copy, and getUnlockRequirements returns that same
    // list.
    this.unlockRequirements = builder.unlockRequirements;
    this.passive = builder.passive;
  }

  public static Builder builder(String id, String nodeId, SkillBehavior behavior)
  { return new Builder(id, nodeId, behavior); }

  public String getId()
  { return this.id; }

  public String getNodeId()
  { return this.nodeId; }

  public String getDescriptionTranslationKey()
  { return "skill_mode." + this.id + ".desc"; }

  public String getNameTranslationKey()
  {
    return "skill_mode." + this.id + ".name";
  }

  public float getSoulCost()
  { return this.soulCost; }

  public int getMaxCooldown()
  { return this.cooldownTicks; }

  public ModeSelector getSelector()
  { return this.selector; }

  public List<UnlockRequirement> getUnlockRequirements()
  { return this.unlockRequirements; }

  public boolean isPassive()
  { return this.passive; }

  /**
   * Called when the trigger input starts while this mode is the active mode.
   *
   * <p>Checks that the user can activate, has enough Soul Essence, and is not
   * on cooldown, then delegates to the behavior's {@code activate(user)} to begin the effect.
   *
   * @param user
   *   The entity attempting to activate this mode.
   * @return whether the checks passed and the mode was activated
   */
  public boolean onInputStart(LivingEntity user)
  {
    // Each check returns silently on failure, before anything is debited, so a refused activation
    // costs nothing and starts no cooldown.
    if (!this.selector.isSelected(user))
      return false;

    if (!this.behavior.canActivate(user))
      return false;

    if (!this.hasEnoughSoulEssence(user))
      return false;

    if (this.isOnCooldown(user))
      return false;

    // The effect starts before the cost is drained and the cooldown set. If activate throws,
    // neither drain nor cooldown happens.
    this.behavior.activate(user);
    this.drainSoulEssence(user);
    this.doCooldown(user);
    // Mastery is raised inside doCooldown, so each successful activation raises it exactly once.
    this.notifyFlawOfActivation(user);
    return true;
  }

  /**
   * Notifies the player's aspect rank (if present) that they activated an ability.
   * Only runs on the server.
   *
   * @param user
   *   The user who activated this mode.
   */
  private void notifyFlawOfActivation(LivingEntity user)
  {
    if (user.m_9236_().m_5776_())
      return;

    if (user instanceof Player player)
    {
      player.getCapability(AspectComponentProvider.ASPECT).ifPresent(aspect ->
      {
        // The aspect rank may be absent; only a non-null rank is notified.
        if (aspect.getAspectRank() != null)
          aspect.getAspectRank().onAbilityActivated(player);
      });
    }
  }

  /**
   * Called when the trigger input is released.
   *
   * @param user
   *   The user who activated this mode.
   * @param chargeProgress
   *   Ticks the trigger input was held.
   */
  public void onInputRelease(LivingEntity user, int chargeProgress)
  { this.behavior.onInputRelease(user, chargeProgress); }

  /**
   * Called when the trigger input is cancelled.
   *
   * @param user
   *   The user who activated this mode.
   */
  public void onInputCancel(LivingEntity user)
  { this.behavior.onInputCancel(user); }

  /**
   * Called every tick while this mode is active.
   *
   * @param user
   *   The user who activated this mode.
   */
  public void tick(LivingEntity user)
  { this.behavior.tick(user); }

  /**
   * Called when the user attacks a target.
   *
   * @param user
   *   The user who activated this mode.
   */
  public void onAttack(LivingEntity user, LivingEntity target, float damage)
  { this.behavior.onAttack(user, target, damage); }

  /**
   * Called every client tick while this mode is active.
   *
   * @param user
   *   The user who activated this mode.
   */
  public void clientTick(LivingEntity user)
  { this.behavior.clientTick(user); }

  /**
   * Called when the effect ends.
   *
   * @param user
   *   The user who activated this mode.
   */
  public void onEnd(LivingEntity user)
  { this.behavior.onEnd(user); }

  /**
   * Checks if the user meets the Soul Essence cost requirement for activation.
   * @param user
   *   The user who activated this mode.
   */
  public boolean hasEnoughSoulEssence(LivingEntity user)
  {
    SoulCoreComponent soulComponent =
      user.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
    // A user without the soul-core capability never has enough essence. That means it cannot
    // activate any mode, even one costing 0.
    return soulComponent != null && soulComponent.getSoulEssence() >= this.soulCost;
  }

  /**
   * Debits the Soul Essence cost of this mode from the user's {@code SoulCoreComponent}.
   * @param user
   *   The user who activated this mode.
   */
  public void drainSoulEssence(LivingEntity user)
  {
    SoulCoreComponent soulComponent =
      user.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
    // No balance check happens here; onInputStart calls hasEnoughSoulEssence first. Without the
    // capability, nothing is debited.
    if (soulComponent != null)
      soulComponent.drainSoulEssence(this.soulCost);
  }

  /**
   * Checks whether this mode is still on cooldown.
   * @param user
   *   The user who activated this mode.
   */
  public boolean isOnCooldown(LivingEntity user)
  {
    LoadoutComponent loadout = user.getCapability(LoadoutComponentProvider.LOADOUT).orElse(null);
    // Without a loadout, a mode is never on cooldown.
    if (loadout == null)
      return false;

    // The slot is looked up by mode id and passed on exactly as returned.
    var slotId = loadout.getSlotForAbility(this.id);
    return loadout.isAbilityOnCooldown(slotId, this.id);
  }

  /**
   * Applies the cooldown timer for this mode and increases its mastery by {@link #masteryGain}.
   * @param user
   *   The user who activated this mode.
   */
  public void doCooldown(LivingEntity user)
  {
    LoadoutComponent loadout = user.getCapability(LoadoutComponentProvider.LOADOUT).orElse(null);
    // The cooldown needs a loadout, but increaseMastery is still called. It does its own loadout
    // check.
    if (loadout != null)
    {
      var slotId = loadout.getSlotForAbility(this.id);
      loadout.startAbilityCooldown(slotId, this.id, this.cooldownTicks);
    }
    this.increaseMastery(user);
  }

  /**
   * Adds {@link #masteryGain} to the user's mastery for this mode, capped at 100.
   * @param user
   *   The user who activated this mode.
   */
  public void increaseMastery(LivingEntity user)
  {
    if (user.m_9236_().m_5776_())
      return;

    LoadoutComponent loadout = user.getCapability(LoadoutComponentProvider.LOADOUT).orElse(null);
    if (loadout != null)
    {
      float current = loadout.getAbilityMastery(this.id);
      // Capped at 100, so 99.5 plus a gain of 1 gives 100, not 100.5. A negative gain is not
      // floored, so it lowers mastery.
      float updated = Math.min(100f, current + this.masteryGain);
      loadout.setAbilityMastery(this.id, updated);

      // Sync mastery to client
      if (user instanceof ServerPlayer serverPlayer)
        DawnNetwork.sendToPlayer(
          new S2CSyncAbilityLoadoutPacket(loadout), serverPlayer);
    }
  }

  /**
   * Returns the current mastery level of this mode for the given user (0–100).
   * @param user
   *   The user who activated this mode.
   */
  public float getMastery(LivingEntity user)
  {
    LoadoutComponent loadout = user.getCapability(LoadoutComponentProvider.LOADOUT).orElse(null);
    // Without a loadout, mastery reads as 0, so isMastered is false.
    return loadout != null ? loadout.getAbilityMastery(this.id) : 0f;
  }

  /**
   * Reaching exactly 100 is possible because increaseMastery clamps with Math.min(100f, ...).
   */
  public boolean isMastered(LivingEntity user)
  { return this.getMastery(user) >= 100f; }

  public static final class Builder
  {
    private final String id;
    private final String nodeId;
    private final SkillBehavior behavior;
    /**
     * With the defaults a mode is free, has no cooldown, and gains 1 mastery per use, so it takes
     * 100 activations to go from 0 to mastered.
     */
    private float soulCost = 0f;
    private int cooldownTicks = 0;
    private float masteryGain = 1f;
    private ModeSelector selector;
    /**
     * This list becomes the built mode's list, so a later requires() on the same builder also
     * changes that mode.
     */
    private final List<UnlockRequirement> unlockRequirements = new ArrayList<>();
    private boolean passive = false;

    private Builder(String id, String nodeId, SkillBehavior behavior)
    {
      this.id = id;
      this.nodeId = nodeId;
      this.behavior = behavior;
    }

    public Builder cost(float soulCost)
    {
      this.soulCost = soulCost;
      return this;
    }

    public Builder cooldown(int ticks)
    {
      this.cooldownTicks = ticks;
      return this;
    }

    public Builder masteryGain(float gain)
    {
      this.masteryGain = gain;
      return this;
    }

    public Builder selector(ModeSelector selector)
    {
      this.selector = selector;
      return this;
    }

    public Builder requires(UnlockRequirement requirement)
    {
      this.unlockRequirements.add(requirement);
      return this;
    }

    /**
     * Takes no argument; once set on a builder it cannot be unset.
     */
    public Builder passive()
    {
      this.passive = true;
      return this;
    }

    /**
     * No validation happens here; a null id, nodeId or behavior is accepted.
     */
    public SkillMode build()
    {
      return new SkillMode(this);
    }
  }
}
