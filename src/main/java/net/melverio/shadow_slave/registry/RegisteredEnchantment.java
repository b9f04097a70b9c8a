/*
 * Pairs an enchantment ResourceLocation with a supplier that builds the enchantment on demand.
 */
package net.melverio.shadow_slave.registry;

import java.util.function.Supplier;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.minecraft.resources.ResourceLocation;

class RegisteredEnchantment {
    public final ResourceLocation id;
    public final Supplier<? extends AbstractEnchantment> constructor;

    public RegisteredEnchantment(ResourceLocation id, Supplier<? extends AbstractEnchantment> constructor) {
        this.id = id;
        this.constructor = constructor;
    }

    public AbstractEnchantment createInstance() {
        // Calls the supplier on each invocation, so whether instances are shared depends on that
        // supplier.
        return constructor.get();
    }
}
