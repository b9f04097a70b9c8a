// Stand-in of the host's API for this mod.
package net.minecraft.data;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import com.google.common.hash.Hashing;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

public interface DataProvider {
    CompletableFuture<?> m_213708_(CachedOutput output);

    String m_6055_();

    static CompletableFuture<?> m_253162_(CachedOutput output, JsonElement json, Path path) {
        return CompletableFuture.runAsync(() -> {
            // Keeps the tree's own key order; the game's saveStable sorts keys into a fixed order.
            byte[] data = new GsonBuilder().setPrettyPrinting().create().toJson(json).getBytes(StandardCharsets.UTF_8);
            try {
                output.m_213871_(path, data, Hashing.sha1().hashBytes(data));
            } catch (IOException e) {
                throw new RuntimeException("Failed to save " + path, e);
            }
        });
    }
}
