// Stand-in of the host's API for this mod.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    // Ids are unique in the process rather than per entity class; each entity keeps its own values.
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    /**
     * Takes any id, where the game refuses one above 254.
     */
    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        if (values.containsKey(accessor.m_135015_())) {
            throw new IllegalArgumentException("Duplicate id value for " + accessor.m_135015_() + " in " + entity.getClass());
        }
        values.put(accessor.m_135015_(), value);
    }

    /**
     * Only stores the value, where the game also flags a changed value dirty for sending and calls
     * the entity's onSyncedDataUpdated.
     */
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        if (!values.containsKey(accessor.m_135015_())) {
            throw new IllegalArgumentException("Data value id not defined: " + accessor.m_135015_() + " in " + entity.getClass());
        }
        values.put(accessor.m_135015_(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.m_135015_())) {
            throw new IllegalArgumentException("Data value id not defined: " + accessor.m_135015_() + " in " + entity.getClass());
        }
        return (T) values.get(accessor.m_135015_());
    }
}
