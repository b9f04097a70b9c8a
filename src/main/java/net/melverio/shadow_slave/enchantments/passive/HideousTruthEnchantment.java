/*
 * Passive enchantment that ties an item bonus to the player's madness. On activation it reads the
 * soul core capability from the user and writes madness / 100 as a "mind_bonus" on the memory
 * stack. Non-player users and players without the capability get nothing.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.BonusHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class HideousTruthEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Hideous Truth]";
    private static final String ID = "hideous_truth";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return "Passively empowers the item with a bonus scaled to your own madness - the more unhinged you are, the stronger it grows."; }
    @Override public EnchantmentType getType() { return TYPE; }
    @Override public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryHelper.MemoryType.CHARM, MemoryHelper.MemoryType.WEAPON, MemoryHelper.MemoryType.ARMOR, MemoryHelper.MemoryType.GARMENT);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack memory) {
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack memory) {
        if (!canActivate(user, memory)) return;
        // Other LivingEntity users return here with no bonus, even though canActivate accepted
        // them.
        if (!(user instanceof Player player)) return;
        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(component -> {
            // Dividing by 100f gives a float fraction: madness 45 gives 0.45f and madness 100
            // gives 1.0f. Neither end is clamped, so madness above 100 yields a multiplier above
            // 1.
            float bonusMultiplier = component.getMadness() / 100f;
            BonusHelper.addItemBonus(memory, "mind_bonus", bonusMultiplier);
        });
    }
}
