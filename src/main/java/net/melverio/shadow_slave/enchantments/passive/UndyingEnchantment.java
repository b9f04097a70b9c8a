/*
 * Declares a passive enchantment with the id "undying" that carries only metadata: its display
 * name, description, PASSIVE type and the memory types it may sit on. The activation check always
 * passes, but its own activate does nothing.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * [Undying] — Passive enchantment.
 *
 * <h3>Applicable to</h3>
 * <ul>
 *   <li>ARMOR</li>
 *   <li>GARMENT</li>
 * </ul>
 *
 * Passive-only — {@link #getType()} returns {@code PASSIVE}.
 */
public class UndyingEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Undying]";
    private static final String ID = "undying";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() {
        return "The wearer can not die, so long as an ocean of soul essence remains to sustain it.";
    }

    @Override
    public EnchantmentType getType() { return TYPE; }

    @Override
    public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        // EnumSet.of builds a new set on every call, so a caller that changes the returned set
        // does not change what later calls return.
        return EnumSet.of(MemoryHelper.MemoryType.ARMOR, MemoryHelper.MemoryType.GARMENT);
    }

    /**
     * Returns true for every user and stack without checks, even though activate below has no
     * effect.
     */
    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) { return true; }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        // Passive-only — no active trigger.
    }
}
