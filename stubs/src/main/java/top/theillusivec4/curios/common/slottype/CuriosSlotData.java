// Stand-in of the host's API for this mod.
package top.theillusivec4.curios.common.slottype;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

// Reads the slot types (data/<namespace>/curios/slots/<slot>.json) and the slots each entity type has
// (data/<namespace>/curios/entities/<name>.json) from the data on the class path, as Curios reads them
// from the data packs. A slot named by an entity file without a slot file of its own has one stack.
public final class CuriosSlotData {
    private static Map<String, Integer> slotSizes;
    private static Map<String, Set<String>> slotsByEntity;

    private CuriosSlotData() {
    }

    // Slot name to number of stacks for the entity type with this id, in the order the files name them.
    public static synchronized Map<String, Integer> slotsFor(String entityId) {
        // The data is read once for the life of the class, while Curios reads it again on each
        // data pack reload.
        if (slotSizes == null) {
            load();
        }
        Map<String, Integer> slots = new LinkedHashMap<>();
        for (String slot : slotsByEntity.getOrDefault(entityId, Collections.emptySet())) {
            slots.put(slot, slotSizes.getOrDefault(slot, 1));
        }
        return slots;
    }

    private static void load() {
        slotSizes = new HashMap<>();
        slotsByEntity = new HashMap<>();
        try {
            Enumeration<URL> roots = CuriosSlotData.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                Path dataRoot = toPath(roots.nextElement());
                if (dataRoot == null) {
                    continue;
                }
                try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(dataRoot)) {
                    for (Path namespace : namespaces) {
                        readJsonFiles(namespace.resolve("curios/slots"), CuriosSlotData::readSlot);
                        readJsonFiles(namespace.resolve("curios/entities"), CuriosSlotData::readEntities);
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read the curios data", e);
        }
    }

    private static Path toPath(URL url) throws IOException, URISyntaxException {
        URI uri = url.toURI();
        if ("file".equals(uri.getScheme())) {
            return Paths.get(uri);
        }
        if ("jar".equals(uri.getScheme())) {
            FileSystem fileSystem;
            try {
                fileSystem = FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException e) {
                fileSystem = FileSystems.getFileSystem(uri);
            }
            return fileSystem.getPath("/data");
        }
        return null;
    }

    private static void readJsonFiles(Path directory, BiConsumer<String, JsonObject> reader) throws IOException {
        if (!Files.isDirectory(directory)) {
            return;
        }
        try (DirectoryStream<Path> files = Files.newDirectoryStream(directory, "*.json")) {
            for (Path file : files) {
                String name = file.getFileName().toString();
                try (Reader in = Files.newBufferedReader(file)) {
                    reader.accept(name.substring(0, name.length() - ".json".length()),
                            new JsonParser().parse(in).getAsJsonObject());
                }
            }
        }
    }

    private static void readSlot(String slot, JsonObject json) {
        // Only size is read, while Curios also honours fields such as replace and operation, so
        // here the last file read for a slot name wins outright.
        slotSizes.put(slot, json.has("size") ? json.get("size").getAsInt() : 1);
    }

    private static void readEntities(String name, JsonObject json) {
        for (JsonElement entity : json.getAsJsonArray("entities")) {
            String id = entity.getAsString();
            String entityId = id.contains(":") ? id : "minecraft:" + id;
            Set<String> slots = slotsByEntity.computeIfAbsent(entityId, k -> new LinkedHashSet<>());
            for (JsonElement slot : json.getAsJsonArray("slots")) {
                slots.add(slot.getAsString());
            }
        }
    }
}
