/*
 * Static facade over TransformationRegistry and TransformationAnimations. Addons use it to attach
 * transformation abilities to entity types, to flag types for flight, water breathing, fire
 * immunity or wall climbing, and to hook per-type animation handlers. The flag methods add
 * directly to the registry's public sets.
 */
package net.melverio.shadow_slave.api;

import java.util.List;
import java.util.function.BiConsumer;

import net.melverio.shadow_slave.registry.TransformationRegistry;
import net.melverio.shadow_slave.transformation.TransformationAbility;
import net.melverio.shadow_slave.transformation.TransformationAnimations;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Public API: Transformations — register abilities for arbitrary entity types,
 * add entity-type-level capability flags (flight, aquatic, fire, wall-climb),
 * and hook custom animations.
 */
public final class TransformationAPI {

    private TransformationAPI() {}

    /**
     * Attaches one ability to many types; registerAbilities is the reverse, attaching many
     * abilities to one type.
     */
    public static void registerAbility(TransformationAbility ability, EntityType<?>... types) {
        TransformationRegistry.registerAbility(ability, types);
    }

    public static void registerAbilities(EntityType<?> type, TransformationAbility... abilities) {
        TransformationRegistry.registerAbilities(type, abilities);
    }

    /**
     * Reads back the ability list the registry holds for a type.
     */
    public static List<TransformationAbility> getAbilities(EntityType<?> type) {
        return TransformationRegistry.getAbilities(type);
    }

    public static void addFlightCapable(EntityType<?> type) {
        // Adds straight to the registry's public FLIGHT_CAPABLE collection, with no registration
        // step in between.
        TransformationRegistry.FLIGHT_CAPABLE.add(type);
    }

    public static void addAquaticBreathing(EntityType<?> type) {
        TransformationRegistry.AQUATIC_BREATHING.add(type);
    }

    public static void addFireImmune(EntityType<?> type) {
        TransformationRegistry.FIRE_IMMUNE.add(type);
    }

    public static void addWallClimb(EntityType<?> type) {
        TransformationRegistry.WALL_CLIMB.add(type);
    }

    /**
     * The handler receives the entity and an Integer, and is registered per entity type.
     */
    public static void registerCustomAnimationHandler(EntityType<?> type,
                                                      BiConsumer<LivingEntity, Integer> handler) {
        TransformationAnimations.registerCustomAnimationHandler(type, handler);
    }
}
