/*
 * Static facade over EnchantmentRegistry that registers enchantments by name and reads them back.
 * Each method forwards one call unchanged.
 */
package net.melverio.shadow_slave.api;

import java.util.List;
import java.util.function.Supplier;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.resources.ResourceLocation;

/**
 * Public API: Enchantments — register an SNT enchantment and read current
 * registry contents.
 */
public final class EnchantmentAPI {

    private EnchantmentAPI() {}

    /**
     * The enchantment is passed as a supplier, so the registry controls when it is built.
     */
    public static void register(String name, Supplier<? extends AbstractEnchantment> enchantment) {
        EnchantmentRegistry.register(name, enchantment);
    }

    public static AbstractEnchantment get(ResourceLocation id) {
        return EnchantmentRegistry.get(id);
    }

    public static List<ResourceLocation> getRegisteredEnchantments() {
        return EnchantmentRegistry.getRegisteredEnchantments();
    }
}
