// Stand-in of the host's API for this mod.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final List<ModConfig> configs = new ArrayList<>();
    // The id of the mod being constructed, whose configs are named after it.
    private String activeNamespace = "minecraft";

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, activeNamespace));
    }

    // Set by the launcher before it constructs a mod.
    public void setActiveNamespace(String modId) {
        activeNamespace = modId;
    }

    // Read by the launcher, which loads each registered config and posts its loading event.
    public List<ModConfig> getConfigs() {
        return configs;
    }
}
