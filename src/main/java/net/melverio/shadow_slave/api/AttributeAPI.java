/*
 * Static facade over AttributeRegistry for registering attributes and reading them back. Each
 * method forwards its arguments in a single call and adds no checks, so all behavior comes from
 * the registry.
 */
package net.melverio.shadow_slave.api;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.melverio.shadow_slave.registry.AttributeRegistry;
import net.minecraft.resources.ResourceLocation;

/**
 * Public API: Attribute registry — register SNT attributes, optionally banning
 * specific Aspect elements, and read the registry back.
 */
public final class AttributeAPI {

    /**
     * A private constructor keeps this static-only holder from being instantiated.
     */
    private AttributeAPI() {}

    public static void register(String id, Supplier<? extends AbstractAttribute> attribute) {
        AttributeRegistry.register(id, attribute);
    }

    /**
     * Takes a single banned element; the overload below takes a set of banned elements.
     */
    public static void register(String id, Element banned, Supplier<? extends AbstractAttribute> attribute) {
        AttributeRegistry.register(id, banned, attribute);
    }

    public static void register(String id, Set<Element> banned, Supplier<? extends AbstractAttribute> attribute) {
        AttributeRegistry.register(id, banned, attribute);
    }

    public static AbstractAttribute get(ResourceLocation id) {
        return AttributeRegistry.get(id);
    }

    /**
     * Lists the attribute ids the registry reports as usable by the given element.
     */
    public static List<ResourceLocation> getEligibleForElement(Element element) {
        return AttributeRegistry.getEligibleForElement(element);
    }
}
