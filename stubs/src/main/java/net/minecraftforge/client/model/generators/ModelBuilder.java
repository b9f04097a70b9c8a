// Stand-in of the host's API for this mod.
package net.minecraftforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

public class ModelBuilder<T extends ModelBuilder<T>> {
    private final ResourceLocation location;
    private final ExistingFileHelper existingFileHelper;
    private ResourceLocation parent;
    private final Map<String, String> textures = new LinkedHashMap<>();

    protected ModelBuilder(ResourceLocation location, ExistingFileHelper existingFileHelper) {
        this.location = location;
        this.existingFileHelper = existingFileHelper;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public ResourceLocation getLocation() {
        return location;
    }

    public T parent(ResourceLocation parent) {
        if (!existingFileHelper.exists(parent, "assets", "models", ".json")) {
            throw new IllegalStateException("Model " + parent + " does not exist in any known resource pack");
        }
        this.parent = parent;
        return self();
    }

    public T texture(String key, ResourceLocation texture) {
        if (!existingFileHelper.exists(texture, "assets", "textures", ".png")) {
            throw new IllegalArgumentException("Texture " + texture + " does not exist in any known resource pack");
        }
        textures.put(key, texture.toString());
        return self();
    }

    /**
     * Only the parent and textures are written in this stub, unlike Forge, whose builder also
     * writes elements, display transforms and its other settings when they are set.
     */
    public JsonObject toJson() {
        JsonObject root = new JsonObject();
        if (parent != null) {
            root.addProperty("parent", parent.toString());
        }
        if (!textures.isEmpty()) {
            JsonObject textureObject = new JsonObject();
            textures.forEach(textureObject::addProperty);
            root.add("textures", textureObject);
        }
        return root;
    }
}
