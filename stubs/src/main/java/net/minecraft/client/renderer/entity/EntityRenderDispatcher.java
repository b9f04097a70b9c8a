// Stand-in of the host's API for this mod.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    // A type's renderer is made from its registered provider on first use; a type without one has none.
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        EntityType<?> type = entity.m_6095_();
        EntityRendererProvider<?> provider = EntityRenderers.PROVIDERS.get(type);
        if (provider == null) {
            return null;
        }
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(type,
                t -> provider.m_174009_(new EntityRendererProvider.Context()));
    }
}
