// Stand-in of the host's API for this mod.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

/** The attributes and base values an entity type starts with. */
public class AttributeSupplier {
    private final Map<Attribute, Double> baseValues;

    AttributeSupplier(Map<Attribute, Double> baseValues) {
        this.baseValues = Map.copyOf(baseValues);
    }

    private double base(Attribute attribute) {
        Double value = baseValues.get(attribute);
        if (value == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return value;
    }

    public double m_22245_(Attribute attribute) {
        return base(attribute);
    }

    /** A fresh instance carries no modifiers, so its value is the sanitized base. */
    public double m_22253_(Attribute attribute) {
        return attribute.m_6740_(base(attribute));
    }

    public boolean m_22258_(Attribute attribute) {
        return baseValues.containsKey(attribute);
    }

    /** A new instance for each attribute, as an entity's attribute map needs. */
    Map<Attribute, AttributeInstance> createInstances() {
        Map<Attribute, AttributeInstance> instances = new HashMap<>();
        baseValues.forEach((attribute, value) -> {
            AttributeInstance instance = new AttributeInstance(attribute);
            instance.m_22100_(value);
            instances.put(attribute, instance);
        });
        return instances;
    }

    public static class Builder {
        private final Map<Attribute, Double> baseValues = new HashMap<>();

        public Builder m_22266_(Attribute attribute) {
            return m_22268_(attribute, attribute.m_22082_());
        }

        public Builder m_22268_(Attribute attribute, double value) {
            baseValues.put(attribute, value);
            return this;
        }

        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(baseValues);
        }
    }
}
