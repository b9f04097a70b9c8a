// Stand-in of the host's API for this mod.
package net.minecraft.advancements;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    @Nullable
    private final DisplayInfo display;
    private final Map<String, CriterionTriggerInstance> criteria;

    public Advancement(ResourceLocation id, @Nullable DisplayInfo display, Map<String, CriterionTriggerInstance> criteria) {
        this.id = id;
        this.display = display;
        this.criteria = Collections.unmodifiableMap(criteria);
    }

    public ResourceLocation m_138327_() {
        return id;
    }

    // The form the game writes in an advancement file: every criterion is required on its own.
    public JsonObject serializeToJson() {
        // Writes only display, criteria and requirements; the game also writes the parent, rewards
        // and each criterion's conditions.
        JsonObject json = new JsonObject();
        if (display != null) {
            json.add("display", display.serializeToJson());
        }
        JsonObject criteriaJson = new JsonObject();
        JsonArray requirements = new JsonArray();
        criteria.forEach((name, trigger) -> {
            JsonObject criterion = new JsonObject();
            criterion.addProperty("trigger", trigger.getCriterion().toString());
            criteriaJson.add(name, criterion);
            JsonArray requirement = new JsonArray();
            requirement.add(new JsonPrimitive(name));
            requirements.add(requirement);
        });
        json.add("criteria", criteriaJson);
        json.add("requirements", requirements);
        return json;
    }

    /**
     * Takes no parent or rewards, unlike the game's builder.
     */
    public static class Builder {
        @Nullable
        private DisplayInfo display;
        private final Map<String, CriterionTriggerInstance> criteria = new LinkedHashMap<>();

        private Builder() {
        }

        public static Builder m_138353_() {
            return new Builder();
        }

        public Builder m_138358_(DisplayInfo display) {
            this.display = display;
            return this;
        }

        public Builder m_138386_(String name, CriterionTriggerInstance trigger) {
            if (criteria.containsKey(name)) {
                throw new IllegalArgumentException("Duplicate criterion " + name);
            }
            criteria.put(name, trigger);
            return this;
        }

        // Hands the finished advancement to the provider's consumer, which writes it out.
        public Advancement m_138389_(Consumer<Advancement> consumer, String id) {
            Advancement advancement = new Advancement(new ResourceLocation(id), display, criteria);
            consumer.accept(advancement);
            return advancement;
        }
    }
}
