/*
 * Runs the game's data generation into a JUnit temporary directory and parses the JSON it writes,
 * checking the four Puppeteer's Shroud item models and the root advancement. Every expected file
 * goes through read, which stops the test at a missing path before any parsing is tried.
 */
package net.melverio.shadow_slave.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The game run as a data generator writes the mod's item models and its advancement. */
class DataGeneratorsTest {
    /**
     * Checking for the file first turns a missing output into an assertion that names the path
     * rather than an IOException, and getAsJsonObject throws if the top level is not a JSON
     * object.
     */
    private static JsonObject read(Path file) throws IOException {
        assertTrue(Files.isRegularFile(file), file + " was not written");
        return new JsonParser().parse(Files.readString(file)).getAsJsonObject();
    }

    @Test
    void dataGenerationWritesItemModelsAndTheRootAdvancement(@TempDir Path out) throws IOException {
        Launcher.generateData(out);

        // For "boots" the test expects assets/dots/models/item/puppeteers_shroud_boots.json with
        // the layer0 texture dots:item/puppeteers_shroud_boots, and the four pieces differ only in
        // that suffix.
        for (String piece : new String[] {"helmet", "chestplate", "leggings", "boots"}) {
            JsonObject model = read(out.resolve("assets/dots/models/item/puppeteers_shroud_" + piece + ".json"));
            assertEquals("minecraft:item/generated", model.get("parent").getAsString());
            assertEquals("dots:item/puppeteers_shroud_" + piece,
                    model.getAsJsonObject("textures").get("layer0").getAsString());
        }

        JsonObject root = read(out.resolve("data/shadow_slave/advancements/root.json"));
        JsonObject display = root.getAsJsonObject("display");
        assertEquals("dots:nightmare_spell_icon", display.getAsJsonObject("icon").get("item").getAsString());
        assertEquals("Nightmare Spell", display.getAsJsonObject("title").get("text").getAsString());
        assertEquals("goal", display.get("frame").getAsString());
        // The vanilla minecraft:impossible trigger never fires by itself, so the advancement is
        // granted only by a command or by code.
        assertEquals("minecraft:impossible",
                root.getAsJsonObject("criteria").getAsJsonObject("spawn_infection").get("trigger").getAsString());
    }
}
