/*
 * Base type for the mod's enchantments. Subclasses must supply identity, type, an activation check
 * and the activation itself. Cost, cooldown, icon, on-attack behaviour and applicable memory types
 * have defaults that subclasses may override.
 */
package net.melverio.shadow_slave.enchantments;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractEnchantment {
    /**
     * Category reported by getType; nothing in this class acts on it.
     */
    public enum EnchantmentType {
        ACTIVE, PASSIVE, ON_ATTACK, PASSIVE_ON_ATTACK
    }

    public abstract String getID();
    public abstract String getName();
    public abstract String getDescription();
    public abstract EnchantmentType getType();
    public abstract boolean canActivate(LivingEntity user, ItemStack stack);
    public abstract void activate(LivingEntity user, ItemStack stack);

    /**
     * Does nothing by default, so only subclasses that override it react to attacks.
     */
    public void onAttack(LivingEntity attacker, LivingEntity target, ItemStack stack) {
    }

    /**
     * Zero cost, zero cooldown and a null icon are what an enchantment reports when it does not
     * override these.
     */
    public float getSoulEssenceCost() {
        return 0.0f;
    }

    public int getCooldownTicks() {
        return 0;
    }

    public ResourceLocation getIcon() {
        return null;
    }

    /**
     * The memory types this enchantment is compatible with.
     * Defaults to all memory types; override to restrict (e.g. WEAPON-only).
     */
    public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        // EnumSet.allOf builds a new set on each call, so a caller that changes the result does
        // not alter the default.
        return EnumSet.allOf(MemoryHelper.MemoryType.class);
    }
}
