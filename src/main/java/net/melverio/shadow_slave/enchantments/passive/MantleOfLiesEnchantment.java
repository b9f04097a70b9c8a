/*
 * Passive enchantment for armor and garment memories that, on activation, hands the server player
 * to MantleOfLiesHandler.markActive. This class stores nothing itself, so any visible effect
 * depends on that handler. Three guards run first: canActivate (always true), the Level's f_46443_
 * flag and the ServerPlayer check.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.handlers.MantleOfLiesHandler;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class MantleOfLiesEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Mantle of Lies]";
    private static final String ID = "mantle_of_lies";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return "While equipped, renders you as a blacked-out silhouette to others, hiding your true appearance."; }
    @Override public EnchantmentType getType() { return TYPE; }
    @Override public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryHelper.MemoryType.ARMOR, MemoryHelper.MemoryType.GARMENT);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack memory) {
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack memory) {
        if (!canActivate(user, memory)) return;
        // Returns early when the Level's f_46443_ flag is set, so markActive runs only where that
        // flag is false.
        if (user.m_9236_().f_46443_) return;
        // Pattern matching both filters and casts, so non-player entities and players that are not
        // ServerPlayer instances are skipped.
        if (!(user instanceof ServerPlayer serverPlayer)) return;
        MantleOfLiesHandler.markActive(serverPlayer);
    }
}
