// Stand-in of the host's API for this mod.
package net.minecraftforge.registries;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.tags.ITag;
import net.minecraftforge.registries.tags.ITagManager;

/**
 * Tags are read from the data packs on the class path (data/<namespace>/tags/<folder>/<path>.json),
 * as the game loads them: every file of that name is merged unless one says "replace".
 */
class ForgeRegistryTagManager<V> implements ITagManager<V> {
    private final ForgeRegistry<V> registry;
    private final String folder;
    // The files are read once; their names are matched against the registry on each lookup.
    private final Map<ResourceLocation, List<String>> entries = new ConcurrentHashMap<>();

    ForgeRegistryTagManager(ForgeRegistry<V> registry, String folder) {
        this.registry = registry;
        this.folder = folder;
    }

    @Override
    public ITag<V> getTag(TagKey<V> name) {
        Set<V> values = new LinkedHashSet<>();
        collect(name.location(), values, new HashSet<>());
        return new Tag<>(Collections.unmodifiableSet(values));
    }

    private void collect(ResourceLocation id, Set<V> values, Set<ResourceLocation> visiting) {
        if (!visiting.add(id)) {
            throw new IllegalStateException("Tag " + id + " in " + registry + " refers to itself");
        }
        // Each tag's files are read once per run and cached for good, while the game reads them
        // anew on every data reload.
        for (String name : entries.computeIfAbsent(id, this::readEntries)) {
            if (name.startsWith("#")) {
                collect(new ResourceLocation(name.substring(1)), values, visiting);
            } else {
                ResourceLocation entry = new ResourceLocation(name);
                // An id the registry lacks is skipped silently even when the entry is required;
                // the game instead drops the whole tag, unless that entry is marked "required":
                // false.
                if (registry.containsKey(entry)) {
                    values.add(registry.getValue(entry));
                }
            }
        }
        visiting.remove(id);
    }

    private List<String> readEntries(ResourceLocation id) {
        List<String> names = new ArrayList<>();
        for (JsonObject file : read(id)) {
            if (file.has("replace") && file.get("replace").getAsBoolean()) {
                names.clear();
            }
            JsonArray values = file.has("values") ? file.getAsJsonArray("values") : new JsonArray();
            for (JsonElement entry : values) {
                names.add(entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString());
            }
        }
        return names;
    }

    private List<JsonObject> read(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/tags/" + folder + "/" + id.m_135815_() + ".json";
        List<JsonObject> files = new ArrayList<>();
        try {
            ClassLoader loader = ForgeRegistryTagManager.class.getClassLoader();
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream();
                        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    files.add(new JsonParser().parse(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read tag " + path, e);
        }
        return files;
    }

    private record Tag<V>(Set<V> values) implements ITag<V> {
        @Override
        public boolean contains(V value) {
            return values.contains(value);
        }

        @Override
        public Stream<V> stream() {
            return values.stream();
        }

        @Override
        public Iterator<V> iterator() {
            return values.iterator();
        }
    }
}
