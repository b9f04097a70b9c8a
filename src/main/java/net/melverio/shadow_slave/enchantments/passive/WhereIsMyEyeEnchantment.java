/*
 * Declares a passive enchantment with the id "where_is_my_eye" that carries only metadata: its
 * display name, description, PASSIVE type and the three memory types it may be placed on. Like the
 * other passive enchantments, it always reports that it can activate, and its own activate does
 * nothing.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * [Where is my eye?] — Passive enchantment.
 *
 * <h3>Applicable to</h3>
 * <ul>
 *   <li>ARMOR</li>
 *   <li>GARMENT</li>
 *   <li>CHARM</li>
 * </ul>
 *
 * Passive-only — active trigger is unused.
 */
public class WhereIsMyEyeEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Where is my eye?]";
    private static final String ID = "where_is_my_eye";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() {
        // The description is built from two literals joined with +, so it still reads as one
        // sentence.
        return "A stolen or grafted eye grants its wearer Rune Sense - "
                + "the truth behind every enchantment's name becomes plain to see.";
    }

    @Override
    public EnchantmentType getType() { return TYPE; }

    @Override
    public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        // Unlike the undying enchantment, CHARM is also allowed here. A new set is built on each
        // call, so changes made by a caller do not carry over to later calls.
        return EnumSet.of(
                MemoryHelper.MemoryType.ARMOR,
                MemoryHelper.MemoryType.GARMENT,
                MemoryHelper.MemoryType.CHARM
        );
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) { return true; }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        // Passive-only — no active trigger.
    }
}
