/*
 * Registers one simple particle type, memory_spark, in the "dots" namespace through a deferred
 * register that register() attaches to the mod event bus.
 */
package net.melverio.shadow_slave.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class DawnParticleRegistry {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "dots");

    /**
     * Constructed with false as its only argument; the supplier builds it at registration time,
     * not when this class loads.
     */
    public static final RegistryObject<SimpleParticleType> MEMORY_SPARK =
            PARTICLE_TYPES.register("memory_spark",
                    () -> new SimpleParticleType(false));

    public static void register(IEventBus eventBus) {
        PARTICLE_TYPES.register(eventBus);
    }
}
