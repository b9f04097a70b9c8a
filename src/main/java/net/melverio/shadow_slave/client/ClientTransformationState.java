/*
 * Keeps a static map from player UUID to the entity type that player is transformed as;
 * syncPlayerTransformation writes it and get reads it. Passing null to set removes the entry, so
 * the map holds only players with a type, and get returns null for everyone else.
 */
package net.melverio.shadow_slave.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;

/**
 * Client-side cache of the entity type each player is currently transformed as.
 */
public class ClientTransformationState {

    private static final Map<UUID, EntityType<?>> TRANSFORMATIONS = new HashMap<>();

    public static void set(UUID playerId, @Nullable EntityType<?> type) {
        if (type == null) {
            TRANSFORMATIONS.remove(playerId);
        } else {
            TRANSFORMATIONS.put(playerId, type);
        }
    }

    @Nullable
    public static EntityType<?> get(UUID playerId) {
        return TRANSFORMATIONS.get(playerId);
    }

    public static void clear(UUID playerId) {
        TRANSFORMATIONS.remove(playerId);
    }

    public static void clearAll() {
        TRANSFORMATIONS.clear();
    }
}
