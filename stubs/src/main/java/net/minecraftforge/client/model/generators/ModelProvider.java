// Stand-in of the host's API for this mod.
package net.minecraftforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

// Writes one JSON file per model under assets/<modid>/models/<folder>/ of the pack output.
public abstract class ModelProvider<T extends ModelBuilder<T>> implements DataProvider {
    protected final String modid;
    protected final String folder;
    protected final Map<ResourceLocation, T> generatedModels = new LinkedHashMap<>();
    protected final ExistingFileHelper existingFileHelper;
    private final PackOutput output;
    private final BiFunction<ResourceLocation, ExistingFileHelper, T> factory;

    protected ModelProvider(PackOutput output, String modid, String folder,
            BiFunction<ResourceLocation, ExistingFileHelper, T> factory, ExistingFileHelper existingFileHelper) {
        this.output = output;
        this.modid = modid;
        this.folder = folder;
        this.factory = factory;
        this.existingFileHelper = existingFileHelper;
    }

    protected abstract void registerModels();

    public T getBuilder(String path) {
        ResourceLocation location = path.contains(":") ? new ResourceLocation(path) : new ResourceLocation(modid, path);
        ResourceLocation outputLocation = location.m_135815_().contains("/") ? location
                : new ResourceLocation(location.m_135827_(), folder + "/" + location.m_135815_());
        // Forge also records this location as generated, so later models may name it as parent;
        // this stub does not.
        return generatedModels.computeIfAbsent(outputLocation, loc -> factory.apply(loc, existingFileHelper));
    }

    public T withExistingParent(String name, ResourceLocation parent) {
        // The parent is taken as given, unlike Forge, which first adds the folder when its path
        // lacks a slash.
        return getBuilder(name).parent(parent);
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        generatedModels.clear();
        registerModels();
        PackOutput.PathProvider paths = output.m_245269_(PackOutput.Target.RESOURCE_PACK, "models");
        return CompletableFuture.allOf(generatedModels.values().stream()
                .map(model -> DataProvider.m_253162_(cache, model.toJson(), paths.m_245082_(model.getLocation())))
                .toArray(CompletableFuture[]::new));
    }
}
