/*
 * Defines the contract every attribute follows: an id, a display name, a description that defaults
 * to an empty string, and an apply step run against a living entity.
 */
package net.melverio.shadow_slave.attributes;

import net.minecraft.world.entity.LivingEntity;

public abstract class AbstractAttribute {
    public abstract String getId();
    public abstract String getName();
    public String getDescription() {
        return "";
    }
    public abstract void apply(LivingEntity player);
}
