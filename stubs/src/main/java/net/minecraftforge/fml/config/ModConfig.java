// Stand-in of the host's API for this mod.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.common.ForgeConfigSpec;

/** A mod's config and its file, `<modid>-<type>.toml`, read and written with night-config as Forge does. */
public class ModConfig {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;
    private Path file;
    // The file as it was last loaded, to tell when it is edited.
    private byte[] loaded;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.fileName = modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    /**
     * Reads the file in the folder into the spec's values. A missing file is made; a value the file
     * lacks or holds wrongly is put back to its default, and then the file is saved.
     */
    public void load(Path folder) {
        file = folder.resolve(fileName);
        try {
            Files.createDirectories(folder);
            try (CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance())
                    .sync().preserveInsertionOrder().build()) {
                data.load();
                if (spec.acceptConfig(data)) {
                    data.save();
                }
            }
            loaded = Files.readAllBytes(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Forge watches a loaded config's file and loads it again once it is edited; answers whether it was. */
    public boolean reloadIfEdited() {
        try {
            if (Files.exists(file) && Arrays.equals(Files.readAllBytes(file), loaded)) {
                return false;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        load(file.getParent());
        return true;
    }
}
