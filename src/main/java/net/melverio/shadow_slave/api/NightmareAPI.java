/*
 * Static facade for addon code that classifies entity types by creature rank and class, and that
 * marks individual mobs for guaranteed memory or echo drops. Classification goes to
 * EntityRankClassRegistry. The drop calls go to GuaranteedDropHelper, which tracks the marked
 * mobs.
 */
package net.melverio.shadow_slave.api;

import java.util.Optional;

import net.melverio.shadow_slave.entities.AbstractNightmareCreature;
import net.melverio.shadow_slave.helpers.GuaranteedDropHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.registry.EntityRankClassRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Public API: Nightmare creatures — per-mob rank and class classification,
 * guaranteed memory drops, and echo drops.
 */
public final class NightmareAPI {

    private NightmareAPI() {}

    /**
     * Keys the classification by a live EntityType; the next overload keys it by the type's
     * resource id.
     */
    public static void registerEntityRankClass(EntityType<?> type,
                                               AbstractNightmareCreature.CreatureRank rank,
                                               AbstractNightmareCreature.CreatureClass clazz) {
        EntityRankClassRegistry.register(type, rank, clazz);
    }

    /**
     * Accepts a ResourceLocation, so a type can be classified from its id alone without holding
     * the EntityType object.
     */
    public static void registerEntityRankClass(ResourceLocation typeId,
                                               AbstractNightmareCreature.CreatureRank rank,
                                               AbstractNightmareCreature.CreatureClass clazz) {
        EntityRankClassRegistry.register(typeId, rank, clazz);
    }

    /**
     * Returns an empty Optional when the type has no registered rank and class.
     */
    public static Optional<EntityRankClassRegistry.Entry> getEntityRankClass(EntityType<?> type) {
        return EntityRankClassRegistry.get(type);
    }

    // ── loot guarantees ──────────────────────────────────────────────────

    public static void guaranteeMemory(Mob mob, MemoryHelper.MemoryType type) {
        // Marks this mob to drop a memory chosen by category; the overloads below take an exact
        // memory id or a full MemorySpec.
        GuaranteedDropHelper.guaranteeMemory(mob, type);
    }

    public static void guaranteeMemory(Mob mob, String memoryId) {
        GuaranteedDropHelper.guaranteeMemory(mob, memoryId);
    }

    public static void guaranteeMemory(Mob mob, GuaranteedDropHelper.MemorySpec spec) {
        GuaranteedDropHelper.guaranteeMemory(mob, spec);
    }

    /**
     * Acts on a single mob instance, not on its whole entity type.
     */
    public static void guaranteeEcho(Mob mob) {
        GuaranteedDropHelper.guaranteeEcho(mob);
    }

    /**
     * Takes any LivingEntity, so it can be checked on entities that are not Mobs.
     */
    public static boolean hasGuaranteedEcho(LivingEntity entity) {
        return GuaranteedDropHelper.hasGuaranteedEcho(entity);
    }
}
