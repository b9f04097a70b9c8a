/*
 * Stores a rank and class for entity types, keyed by each type's ResourceLocation. A static block
 * assigns entries to eight EntityType constants when the class loads, and either register overload
 * can add or replace entries later. The EntityType overloads first look up the type's key in
 * ForgeRegistries.ENTITY_TYPES and skip the write, or return empty, when it has none; the
 * ResourceLocation overloads use the id directly. get returns an Optional that is empty when no
 * entry exists.
 */
package net.melverio.shadow_slave.registry;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.melverio.shadow_slave.entities.AbstractNightmareCreature;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Centralized source of truth for creature rank/class assignments.
 */
public class EntityRankClassRegistry {

    public record Entry(AbstractNightmareCreature.CreatureRank rank, AbstractNightmareCreature.CreatureClass creatureClass) {
    }

    /**
     * Keyed by location, so the EntityType and ResourceLocation overloads share one table;
     * registering an id again replaces its entry.
     */
    private static final Map<ResourceLocation, Entry> ENTRIES = new HashMap<>();

    static {
        // These lookups go through ForgeRegistries at class load, so each type needs a registry
        // key by then; otherwise its entry is skipped without any error.
        register(EntityType.f_20459_, AbstractNightmareCreature.CreatureRank.AWAKENED, AbstractNightmareCreature.CreatureClass.DEMON);
        register(EntityType.f_20495_, AbstractNightmareCreature.CreatureRank.AWAKENED, AbstractNightmareCreature.CreatureClass.DEVIL);
        register(EntityType.f_20497_, AbstractNightmareCreature.CreatureRank.AWAKENED, AbstractNightmareCreature.CreatureClass.DEVIL);
        register(EntityType.f_20491_, AbstractNightmareCreature.CreatureRank.FALLEN, AbstractNightmareCreature.CreatureClass.DEVIL);
        register(EntityType.f_20568_, AbstractNightmareCreature.CreatureRank.AWAKENED, AbstractNightmareCreature.CreatureClass.TERROR);
        register(EntityType.f_20566_, AbstractNightmareCreature.CreatureRank.FALLEN, AbstractNightmareCreature.CreatureClass.DEVIL);
        register(EntityType.f_20554_, AbstractNightmareCreature.CreatureRank.DORMANT, AbstractNightmareCreature.CreatureClass.DEVIL);
        register(EntityType.f_20521_, AbstractNightmareCreature.CreatureRank.AWAKENED, AbstractNightmareCreature.CreatureClass.DEVIL);
    }

    private EntityRankClassRegistry() {
    }

    public static void register(EntityType<?> type, AbstractNightmareCreature.CreatureRank rank,
            AbstractNightmareCreature.CreatureClass creatureClass) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (id == null) {
            return;
        }
        register(id, rank, creatureClass);
    }

    public static void register(ResourceLocation typeId, AbstractNightmareCreature.CreatureRank rank,
            AbstractNightmareCreature.CreatureClass creatureClass) {
        ENTRIES.put(typeId, new Entry(rank, creatureClass));
    }

    public static Optional<Entry> get(EntityType<?> type) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // Empty both for a type with no registry key and for a keyed type that has no entry, so
        // callers cannot tell the two apart.
        return id == null ? Optional.empty() : Optional.ofNullable(ENTRIES.get(id));
    }

    public static Optional<Entry> get(ResourceLocation typeId) {
        return Optional.ofNullable(ENTRIES.get(typeId));
    }
}
