// Stand-in of the host's API for this mod.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * This stub has no frozen state: the game's registry refuses writes once frozen, while this
     * one takes them at any time, and a repeated location replaces the old holder.
     */
    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(entryKey, value);
        Holder.Reference<T> old = byLocation.put(entryKey.m_135782_(), holder);
        if (old != null) byValue.remove(old.m_203334_());
        byValue.put(value, holder);
        return holder;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public Optional<T> m_6612_(ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byLocation.get(id);
        return holder == null ? Optional.empty() : Optional.of(holder.m_203334_());
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().m_135782_();
    }

    @Override
    public Stream<Holder.Reference<T>> m_203611_() {
        return byLocation.values().stream();
    }

    @Override
    public Holder.Reference<T> m_246971_(ResourceKey<T> entryKey) {
        Holder.Reference<T> holder = byLocation.get(entryKey.m_135782_());
        if (holder == null) throw new IllegalStateException("Missing key in " + key + ": " + entryKey);
        return holder;
    }

    @Override
    public Iterator<T> iterator() {
        return byLocation.values().stream().map(Holder.Reference::m_203334_).iterator();
    }
}
