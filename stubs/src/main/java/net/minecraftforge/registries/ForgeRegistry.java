// Stand-in of the host's API for this mod.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.tags.ITagManager;

/**
 * One registry of the game, kept in the game's own registry of the same name, so that lookups
 * through BuiltInRegistries and through Forge see the same entries. Vanilla objects are put there
 * when their holder classes load, mod objects when the register event for this registry runs.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Map<ResourceLocation, ForgeRegistry<?>> BY_NAME = new LinkedHashMap<>();

    private final ResourceKey<Registry<V>> key;
    private final MappedRegistry<V> delegate;
    private final ITagManager<V> tags;
    // Set for the game's defaulted registries, which answer an unknown name with this entry.
    private ResourceLocation defaultKey;

    @SuppressWarnings({"unchecked", "rawtypes"})
    private ForgeRegistry(ResourceLocation name, String tagFolder) {
        this.key = ResourceKey.m_135788_(name);
        this.delegate = (MappedRegistry<V>) BuiltInRegistries.REGISTRY.m_6612_(name).orElseGet(() -> {
            MappedRegistry<V> created = new MappedRegistry<>(key);
            BuiltInRegistries.REGISTRY.register((ResourceKey) key, created);
            return created;
        });
        this.tags = new ForgeRegistryTagManager<>(this, tagFolder);
    }

    // The tag folder is where data packs keep this registry's tags (data/<namespace>/tags/<folder>/).
    @SuppressWarnings("unchecked")
    static synchronized <V> ForgeRegistry<V> named(ResourceLocation name, String tagFolder) {
        return (ForgeRegistry<V>) BY_NAME.computeIfAbsent(name, n -> new ForgeRegistry<>(n, tagFolder));
    }

    static <V> ForgeRegistry<V> defaulted(ResourceLocation name, String tagFolder, ResourceLocation defaultKey) {
        ForgeRegistry<V> registry = named(name, tagFolder);
        registry.defaultKey = defaultKey;
        return registry;
    }

    static <V> ForgeRegistry<V> named(ResourceLocation name) {
        return named(name, name.m_135815_());
    }

    // In creation order, which ForgeRegistries starts with blocks and items, as the game registers them first.
    public static synchronized List<ForgeRegistry<?>> all() {
        return List.copyOf(BY_NAME.values());
    }

    public ResourceLocation getRegistryName() {
        return key.m_135782_();
    }

    @Override
    public synchronized void register(ResourceLocation name, V value) {
        if (containsKey(name)) {
            throw new IllegalStateException("Duplicate registration " + name + " in " + getRegistryName());
        }
        delegate.register(ResourceKey.m_135785_(key, name), value);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation name) {
        return delegate.m_6612_(name).isPresent();
    }

    @Override
    public synchronized V getValue(ResourceLocation name) {
        V value = delegate.m_6612_(name).orElse(null);
        return value == null && defaultKey != null ? delegate.m_6612_(defaultKey).orElse(null) : value;
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        return delegate.m_7981_(value);
    }

    @Override
    public synchronized Set<ResourceLocation> getKeys() {
        return delegate.m_203611_().map(holder -> holder.key().m_135782_())
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public synchronized Collection<V> getValues() {
        return delegate.m_203611_().map(holder -> holder.m_203334_()).toList();
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public ITagManager<V> tags() {
        return tags;
    }

    @Override
    public String toString() {
        return "Registry[" + getRegistryName() + "]";
    }
}
