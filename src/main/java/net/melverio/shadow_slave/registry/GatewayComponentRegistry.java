package net.melverio.shadow_slave.registry;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.melverio.shadow_slave.gateway.GatewayComponent;
import net.melverio.shadow_slave.gateway.components.HealingAuraGatewayComponent;
import net.melverio.shadow_slave.gateway.components.PortalAccessGatewayComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * Extensible registry for {@link GatewayComponent} types. Components are identified by
 * {@link ResourceLocation} IDs and instantiated via no-arg suppliers.
 */
public class GatewayComponentRegistry {
    /**
     * Holds suppliers, not instances, so every create call yields a separate component.
     */
    private static final Map<ResourceLocation, Supplier<? extends GatewayComponent>> REGISTERED =
            new HashMap<>();

    public static final ResourceLocation HEALING_AURA = id("healing_aura");
    public static final ResourceLocation PORTAL_ACCESS = id("portal_access");

    /**
     * Registers the base components.
     */
    public static void initialize() {
        // Until these run, create returns null for both built-in ids.
        register(HEALING_AURA, HealingAuraGatewayComponent::new);
        register(PORTAL_ACCESS, PortalAccessGatewayComponent::new);
    }

    /**
     * Registers a gateway component supplier.
     *
     * @param id the ID used to reference the component
     * @param constructor the supplier that creates new instances
     */
    public static void register(ResourceLocation id, Supplier<? extends GatewayComponent> constructor) {
        // Replaces any existing supplier for the id, so a later call can swap out a built-in
        // component.
        REGISTERED.put(id, constructor);
    }

    /**
     * Creates a new instance of a registered component.
     *
     * @param id the component ID
     * @return a new component instance or null if not registered
     */
    public static GatewayComponent create(ResourceLocation id) {
        Supplier<? extends GatewayComponent> constructor = REGISTERED.get(id);
        return constructor != null ? constructor.get() : null;
    }

    /**
     * Always uses the "dots" namespace. Components from other namespaces must pass their own
     * ResourceLocation to register.
     */
    public static ResourceLocation id(String name) {
        return new ResourceLocation("dots", name);
    }
}
