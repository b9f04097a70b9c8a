/*
 * Keeps static lookup tables that sort entity types for transformation and map each type to its
 * abilities. init fills a hard-exclusion set and four trait sets, and the register methods fill
 * the ability map. isValidTransformation rejects null and excluded types and otherwise defers to
 * DefaultAttributes.m_22301_. getAllTransformationTypes runs that check over every
 * Forge-registered entity type once and caches the sorted result. init must therefore run before
 * that first call, or excluded types end up in the cache.
 */
package net.melverio.shadow_slave.registry;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.transformation.TransformationAbility;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.registries.ForgeRegistries;

public class TransformationRegistry
{
  /**
   * Types listed here are refused by isValidTransformation whatever DefaultAttributes reports.
   */
  private static final Set<EntityType<?>> HARD_EXCLUDED = new HashSet<>();

  public static final Set<EntityType<?>> FLIGHT_CAPABLE = new HashSet<>();
  public static final Set<EntityType<?>> AQUATIC_BREATHING = new HashSet<>();
  public static final Set<EntityType<?>> FIRE_IMMUNE = new HashSet<>();
  public static final Set<EntityType<?>> WALL_CLIMB = new HashSet<>();

  /**
   * The register methods replace an entry and never append to it.
   */
  private static final Map<EntityType<?>, List<TransformationAbility>> ABILITIES = new HashMap<>();

  /**
   * Filled on the first getAllTransformationTypes call and never cleared, so later registry or
   * exclusion changes do not show up in it.
   */
  @Nullable
  private static List<EntityType<?>> cachedTransformationTypes = null;

  public static void init()
  {
    HARD_EXCLUDED.add(EntityType.f_20529_);
    HARD_EXCLUDED.add(EntityType.f_20532_);

    FLIGHT_CAPABLE.addAll(List.of(
      EntityType.f_20549_, EntityType.f_20550_, EntityType.f_20508_,
      EntityType.f_20491_, EntityType.f_20509_, EntityType.f_20453_,
      EntityType.f_20551_, EntityType.f_20496_, EntityType.f_20565_, EntityType.f_217014_
    ));

    AQUATIC_BREATHING.addAll(List.of(
      EntityType.f_20559_, EntityType.f_20455_, EntityType.f_20563_,
      EntityType.f_20480_, EntityType.f_147034_, EntityType.f_20556_, EntityType.f_20519_, EntityType.f_20516_,
      EntityType.f_20489_, EntityType.f_147039_, EntityType.f_20490_,
      EntityType.f_20562_, EntityType.f_217013_
    ));

    FIRE_IMMUNE.addAll(List.of(EntityType.f_20551_, EntityType.f_20468_, EntityType.f_20496_, EntityType.f_20497_,
      EntityType.f_20482_, EntityType.f_20453_
    ));

    WALL_CLIMB.addAll(List.of(
      EntityType.f_20479_, EntityType.f_20554_
    ));
  }

  /**
   * Gives each listed type a one-element list, so a second call for the same type overwrites the
   * earlier ability instead of adding to it.
   */
  public static void registerAbility(TransformationAbility ability, EntityType<?>... types)
  {
    for (EntityType<?> type : types)
      ABILITIES.put(type, List.of(ability));
  }

  public static void registerAbilities(EntityType<?> type, TransformationAbility... abilities)
  { ABILITIES.put(type, List.of(abilities)); }

  /**
   * Types with no registration get an empty immutable list, never null.
   */
  public static List<TransformationAbility> getAbilities(EntityType<?> type)
  { return ABILITIES.getOrDefault(type, List.of()); }

  public static boolean isValidTransformation(@Nullable EntityType<?> type)
  {
    if (type == null)
      return false;

    if (HARD_EXCLUDED.contains(type))
      return false;

    return DefaultAttributes.m_22301_(type);
  }

  public static List<EntityType<?>> getAllTransformationTypes()
  {
    // Sorted by the string form of EntityType.m_20613_, which keeps the order the same on each
    // call; the result is unmodifiable.
    if (cachedTransformationTypes == null)
      cachedTransformationTypes = ForgeRegistries.ENTITY_TYPES.getValues().stream().filter(TransformationRegistry::isValidTransformation)
        .sorted(Comparator.comparing(t -> EntityType.m_20613_(t).toString())).collect(Collectors.toUnmodifiableList());

    return cachedTransformationTypes;
  }
}
