// Stand-in of the host's API for this mod.
package net.minecraft.advancements;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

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
