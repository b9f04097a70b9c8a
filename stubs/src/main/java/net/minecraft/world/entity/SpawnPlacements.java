// Stand-in of the host's API for this mod.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

/** Where each vanilla mob type may spawn; types not listed have no restriction. */
public class SpawnPlacements {
    private static final Map<EntityType<?>, Type> PLACEMENTS = new HashMap<>();

    static {
        for (EntityType<?> type : new EntityType<?>[] {EntityType.f_147039_, EntityType.f_20556_, EntityType.f_20559_,
                EntityType.f_20562_, EntityType.f_20563_, EntityType.f_147034_, EntityType.f_20455_, EntityType.f_20516_,
                EntityType.f_20519_, EntityType.f_20480_, EntityType.f_217013_, EntityType.f_20489_}) {
            PLACEMENTS.put(type, Type.IN_WATER);
        }
        PLACEMENTS.put(EntityType.f_20482_, Type.IN_LAVA);
        for (EntityType<?> type : new EntityType<?>[] {EntityType.f_20549_, EntityType.f_20550_, EntityType.f_20551_,
                EntityType.f_20554_, EntityType.f_20558_, EntityType.f_20566_, EntityType.f_20453_, EntityType.f_20468_,
                EntityType.f_20508_, EntityType.f_20510_, EntityType.f_20524_, EntityType.f_20479_, EntityType.f_20490_,
                EntityType.f_20495_, EntityType.f_20497_, EntityType.f_20501_, EntityType.f_20530_}) {
            PLACEMENTS.put(type, Type.ON_GROUND);
        }
    }

    /**
     * Only the placement kind is kept; the game also keeps a heightmap and a spawn rule for each
     * type.
     */
    public static Type m_21752_(EntityType<?> type) {
        return PLACEMENTS.getOrDefault(type, Type.NO_RESTRICTIONS);
    }

    public enum Type {
        ON_GROUND,
        IN_WATER,
        NO_RESTRICTIONS,
        IN_LAVA
    }
}
