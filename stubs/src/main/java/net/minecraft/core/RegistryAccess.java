// Stand-in of the host's API for this mod.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key);

    // A registry the game would load from data packs (damage types, biomes ...) is made empty on first use
    // and kept in the registry of registries, so every level of the process sees the same entries.
    @SuppressWarnings({"unchecked", "rawtypes"})
    static RegistryAccess fromRegistryOfRegistries(MappedRegistry<Registry<?>> registries) {
        return new RegistryAccess() {
            @Override
            public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
                synchronized (registries) {
                    return (Registry<E>) registries.m_6612_(key.m_135782_()).orElseGet(() -> {
                        MappedRegistry created = new MappedRegistry(key);
                        registries.register((ResourceKey) key, created);
                        return created;
                    });
                }
            }
        };
    }
}
